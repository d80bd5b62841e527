/*
 * Collects dialog buttons in the order they are added and builds them into DialogButtons with the
 * chosen layout style, horizontal by default. The shorthand methods differ only in the style they
 * give: accent or normal.
 */
package dialog2

import app.dialog.DialogButtons

/**
 * The list is never cleared, so a second buildDataset returns the earlier buttons plus any added
 * in between.
 */
data class DialogButtonsBuilder(
    var style: DialogButtons.DialogStyle = DialogButtons.DialogStyle.HorizontalStyle,
    private val buttons: MutableList<DialogButton> = mutableListOf()
) {
    /**
     * Adds an accent-style button; it dismisses by default and its click does nothing unless an
     * action is given.
     */
    fun addButton(text: String, dismissOnClick: Boolean = true, onClick: () -> Unit = {}) {

        buttons.add(DialogButton(text = text, dismissOnClick = dismissOnClick, style = DialogButtons.DialogButton.ButtonStyle.AccentButtonStyle, onClick = onClick))
    }

    fun buildDataset(): DialogButtons {

        return DialogButtons(style, buttons = buttons.map { it.buildDataset() })
    }

    /**
     * Starts from DialogButton's defaults (empty text, dismissing, normal style, no action), and
     * the block may change any of them.
     */
    fun button(block: DialogButton.() -> Unit) {

        buttons.add(
            DialogButton().apply(block)
        )
    }

    fun addDefaultStyleButton(text: String, dismissOnClick: Boolean = true, onClick: () -> Unit = {}) {

        buttons.add(DialogButton(text = text, style = DialogButtons.DialogButton.ButtonStyle.NormalButtonStyle, dismissOnClick = dismissOnClick, onClick = onClick))
    }

    // The screens name a dialog's two buttons in pairs: the dismissing one is added like
    // addButton, the confirming one like addDefaultStyleButton.
    fun negativeButton(text: String, dismissOnClick: Boolean = true, onClick: () -> Unit = {}) = addButton(text, dismissOnClick, onClick)

    fun positiveButton(text: String, dismissOnClick: Boolean = true, onClick: () -> Unit = {}) = addDefaultStyleButton(text, dismissOnClick, onClick)

    /**
     * secondary and dismissButton give the accent style, like negativeButton.
     */
    fun secondary(text: String, dismissOnClick: Boolean = true, onClick: () -> Unit = {}) = addButton(text, dismissOnClick, onClick)

    /**
     * primary and actionButton give the normal style, like positiveButton.
     */
    fun primary(text: String, dismissOnClick: Boolean = true, onClick: () -> Unit = {}) = addDefaultStyleButton(text, dismissOnClick, onClick)

    fun dismissButton(text: String, dismissOnClick: Boolean = true, onClick: () -> Unit = {}) = addButton(text, dismissOnClick, onClick)

    fun actionButton(text: String, dismissOnClick: Boolean = true, onClick: () -> Unit = {}) = addDefaultStyleButton(text, dismissOnClick, onClick)
}
