/*
 * Holds the app-wide login state: setState replaces the current AuthState, and collectors of state
 * see each new value, starting from Idle; as with any StateFlow, a value equal to the current one
 * is not emitted again.
 */
package login.state2

import kotlinx.coroutines.flow.MutableStateFlow
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class AuthStateHolder @Inject constructor() {

    private val _state = MutableStateFlow<AuthState>(AuthState.Idle)

    val state: StateFlow<AuthState>
        get() = _state.asStateFlow()

    fun setState(state: AuthState) {
        _state.value = state
    }
}
