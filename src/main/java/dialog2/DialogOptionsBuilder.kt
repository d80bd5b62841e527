package dialog2

import app.dialog.AlertDialogOptions

data class DialogOptionsBuilder(
    var cancelable: Boolean = true,
    var onCancel: () -> Unit = {}
) {

    // By default the dialog can be cancelled and the cancel callback does nothing.
    fun buildDataset() = AlertDialogOptions(cancelable, onCancel)
}
