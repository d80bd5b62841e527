package app.dialog

/**
 * onCancel suspends, so it can only be invoked from a coroutine.
 */
internal data class AlertDialogOptions(
  val cancellable: Boolean,
  val onCancel: suspend () -> Unit
)
