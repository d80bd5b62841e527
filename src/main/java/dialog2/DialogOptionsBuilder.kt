package dialog2

import app.dialog.AlertDialogOptions

data class DialogOptionsBuilder(
    @set:JvmName("assignCancelable") var cancelable: Boolean = true,
    var onCancel: () -> Unit = {}
) {

    // The screens set both options through calls as well: setCancelable(false), onCancel { }.
    fun setCancelable(cancelable: Boolean) {

        this.cancelable = cancelable
    }

    fun onCancel(block: () -> Unit) {

        onCancel = block
    }

    // By default the dialog can be cancelled and the cancel callback does nothing.
    internal fun buildDataset() = AlertDialogOptions(cancelable) { onCancel() }
}
