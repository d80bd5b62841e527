/*
 * Keeps the host in a MutableStateFlow that callers see only as read-only; setHost overwrites the
 * value, and setting an equal value emits nothing to collectors.
 */
package app.hostmanager

import kotlinx.coroutines.flow.MutableStateFlow
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class HostHolderImpl @Inject constructor() : HostHolder {

    private val hostState = MutableStateFlow("")
    override val host: StateFlow<String>
        get() = hostState.asStateFlow()

    override fun setHost(value: String) {
        hostState.value = value
    }

}
