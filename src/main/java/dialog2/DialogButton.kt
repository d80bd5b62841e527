package dialog2

import app.dialog.DialogButtons

class DialogButton (
    var text: String = "",
    private var dismissOnClick: Boolean = true,
    var style: DialogButtons.Button.ButtonStyle = DialogButtons.Button.ButtonStyle.Normal,
    var onClick: () -> Unit = {}
) {

    // dismissOnClick is private, so buttons made through the button block keep its default of
    // true.
    fun buildDataset(): DialogButtons.Button {

        return DialogButtons.Button(text, dismissOnClick, style, onClick)
    }
}
