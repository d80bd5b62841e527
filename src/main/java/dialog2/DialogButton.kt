/*
 * Holds one button's settings and converts them into DialogButtons.DialogButton.
 */
package dialog2

import app.dialog.DialogButtons

class DialogButton (
    var text: String = "",
    private var dismissOnClick: Boolean = true,
    var style: DialogButtons.DialogButton.ButtonStyle = DialogButtons.DialogButton.ButtonStyle.NormalButtonStyle,
    var onClick: () -> Unit = {}
) {

    fun buildDataset(): DialogButtons.DialogButton {

        // onClick is read at click time, so a later reassignment still takes effect.
        return DialogButtons.DialogButton(text, dismissOnClick, style) { onClick() }
    }
}
