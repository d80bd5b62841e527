/*
 * Holds whether a dialog may be cancelled, plus a suspending cancel callback.
 */
package app.dialog

data class AlertDialogOptions(
  val cancellable: Boolean,
  val onCancel: suspend () -> Unit
)
