/*
 * Mutable builder configured by a DSL block, where text is an alias of message and action an alias
 * of setButton. build turns it into a SnackDataset or null. A duration left at 0 is handed to
 * Snackbar as is, where 0 is LENGTH_LONG.
 */
package snack

data class SnackDatasetBuilder(
    var message: String? = null,
    var duration: Int = 0,
    var button: SnackButtonBuilder = SnackButtonBuilder(),
    var onDismissed: suspend (Int) -> Unit = {},
) {
    fun setButton(text: String, onClick: suspend () -> Unit) {
        this.button = SnackButtonBuilder(text, onClick)
    }

    fun message(text: String?) {
        this.message = text
    }

    fun duration(value: Int) {
        this.duration = value
    }

    // The callers' names for message(text) and duration(value); the JVM names keep clear of the
    // properties' own setters.
    @JvmName("setMessageText")
    fun setMessage(text: String?) = message(text)

    @JvmName("setDurationValue")
    fun setDuration(value: Int) = duration(value)

    fun text(text: String?) = message(text)

    fun action(text: String, onClick: suspend () -> Unit) = setButton(text, onClick)
    // Returns null when message is null, empty or whitespace only, e.g. "  " becomes null through
    // ifBlank; otherwise the message is kept untrimmed.
    fun build(): SnackDataset? { return SnackDataset(message?.ifBlank { null } ?: return null, duration, button.build(), onDismissed) }
}
