/*
 * Closed set of chat effects: two carry text and four are payload-free objects, so an exhaustive
 * when needs no else branch.
 */
package app.chat

sealed interface ChatEffect {
    data class ShowSnack(val message: String) : ChatEffect
    data class CopyInClipboard(val text: String) : ChatEffect
    data object CloseScreen : ChatEffect
    data object ClearMessageInput : ChatEffect
    data object ShowGreetings : ChatEffect
    data object ShowCallMethodsPanel : ChatEffect
}
