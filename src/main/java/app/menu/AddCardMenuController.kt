package app.menu

import kotlinx.coroutines.flow.MutableStateFlow
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Whether the menu invites the user to add a card: it turns on once a bank card is deleted, and the
 * main screen counts it as one more item in the menu badge.
 */
class AddCardMenuController @Inject constructor() {

    private val addCardVisible = MutableStateFlow(false)

    fun getFlow(): StateFlow<Boolean> = addCardVisible.asStateFlow()

    fun onCardDeleted() {
        addCardVisible.value = true
    }
}
