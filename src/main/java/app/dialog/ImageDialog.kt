/*
 * Describes a one-button image dialog with suspending callbacks for click, show, cancel and
 * dismiss.
 */
package app.dialog

sealed interface ImageDialog {
  data class Default(
    val imageUrl: String,
    val title: String,
    val message: String,
    val button: String,
    val onClick: suspend () -> Unit,
    val onShow: suspend () -> Unit,
    val onCancel: suspend () -> Unit,
    val onDismiss: suspend () -> Unit
  ) : ImageDialog
}
