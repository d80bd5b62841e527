/*
 * Describes a dialog's buttons and their layout: a layout style paired with an ordered list of
 * buttons. Each button holds a label, a dismiss flag, a visual style and a suspending click
 * handler. Equality and hashing are hand-written over style and buttons only.
 */
package app.dialog

class DialogButtons(
    val style: DialogStyle,
    val buttons: List<DialogButton>
) {
    /**
     * Unlike ButtonStyle, this interface is not sealed, so a when over it needs an else branch.
     */
    interface DialogStyle {
        data object HorizontalStyle : DialogStyle {
            override fun toString() = "Horizontal"
        }

        data object GridStyle : DialogStyle {
            override fun toString() = "Grid"
        }
    }

    data class DialogButton(
        val text: String,
        val dismissOnClick: Boolean,
        val style: ButtonStyle,
        val onClick: suspend () -> Unit
    ) {
        sealed interface ButtonStyle {
            data object NormalButtonStyle : ButtonStyle {
                override fun toString() = "Normal"
            }

            data object AccentButtonStyle : ButtonStyle {
                override fun toString() = "Accent"
            }

            data object OutlinedButtonStyle : ButtonStyle {
                override fun toString() = "Outlined"
            }
        }

        override fun toString() =
            "Button(text=$text, dismissOnClick=$dismissOnClick, style=$style, onClick=$onClick)"
    }

    override fun toString() = "AlertDialogButtons(style=$style, buttons=$buttons)"

    /**
     * Buttons compare through the data class equality of each DialogButton, so onClick takes part
     * in the match as well.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialogButtons) return false
        if (style != other.style) return false
        if (buttons != other.buttons) return false
        return true
    }

    /**
     * Combines as 31 times the style hash plus the list hash, matching the fields equals checks.
     */
    override fun hashCode(): Int {
        var result = style.hashCode()
        result = 31 * result + buttons.hashCode()
        return result
    }
}
