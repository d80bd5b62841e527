package dialog2

import app.dialog.DialogContent

data class DefaultDialogBuilder(
    var title: String = "",
    var message: String = ""
) : DialogBuilder() {

    /**
     * Empty title or message pass through as is, and buttons keep insertion order.
     */
    fun buildDataset() = DialogContent.DefaultContent(
        title = title,
        message = message,
        buttons = getButtonsBuilder().buildDataset(),
        options = getOptionsBuilder().buildDataset()
    )
}
