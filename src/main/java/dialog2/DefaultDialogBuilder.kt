/*
 * Collects a title and message, plus the button and option settings inherited from DialogBuilder,
 * and turns them into DialogContent.DefaultContent.
 */
package dialog2

import app.dialog.DialogContent

/**
 * The property setters are renamed so their JVM signatures do not clash with setTitle and
 * setMessage.
 */
data class DefaultDialogBuilder(
    @set:JvmName("assignTitle") var title: String = "",
    @set:JvmName("assignMessage") var message: String = ""
) : DialogBuilder() {

    // The screens set the texts in all three forms: title = x, setTitle(x) and title(x).
    fun setTitle(title: String) {

        this.title = title
    }

    fun title(title: String) = setTitle(title)

    fun setMessage(message: String) {

        this.message = message
    }

    fun message(message: String) = setMessage(message)

    internal fun buildDataset() = DialogContent.DefaultContent(
        title = title,
        message = message,
        buttons = getButtonsBuilder().buildDataset(),
        options = getOptionsBuilder().buildDataset()
    )
}
