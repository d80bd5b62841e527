/*
 * Holds the latest list of mandatory profile fields in a StateFlow that starts empty. saveAll
 * replaces the list as a whole, and get exposes it read-only.
 */
package app.state

import app.model.MandatoryProfileFieldDto
import javax.inject.Inject
import app.store.ListStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ItemsState @Inject constructor() : ListStore {
    private val _state = MutableStateFlow<List<MandatoryProfileFieldDto>>(emptyList())

    override suspend fun saveAll(list: List<MandatoryProfileFieldDto>) {
        // An equal list emits nothing, since StateFlow conflates equal values.
        _state.update { list }
    }

    override fun get(): StateFlow<List<MandatoryProfileFieldDto>> {
        return _state.asStateFlow()
    }
}
