/*
 * Models the kinds of on-screen notification that can be built from a PushMessage, and each kind
 * keeps that message as its source. Because the interface is sealed, a when over Notification can
 * cover every case without an else branch. All callbacks are suspend functions, so whatever shows
 * a notification must call them from a coroutine.
 */
package notification

import app.dialog.DialogContent
import app.dialog.ImageDialog
import app.push.model.PushMessage

sealed interface Notification {

    val source: PushMessage

    data class Toast(
        override val source: PushMessage,
        val text: String,
        val onShown: suspend () -> Unit,
    ) : Notification

    data class Snack(
        override val source: PushMessage,
        val text: String,
        val buttonText: String,
        val onButtonClick: suspend () -> Unit,
        val onDismissed: suspend (Int) -> Unit,
    ) : Notification

    data class Popup(
        override val source: PushMessage,
        val title: String,
        val content: String,
        val ttlSeconds: Int,
        val onClick: suspend () -> Unit,
        val onDismissed: suspend () -> Unit,
    ) : Notification

    data class BottomSheet(
        override val source: PushMessage,
        val dataset: ImageDialog,
        val dialogTag: String,
    ) : Notification

    data class AlertDialog(
        override val source: PushMessage,
        val dataset: DialogContent,
        val dialogTag: String
    ) : Notification
}
