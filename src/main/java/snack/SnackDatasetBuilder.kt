package snack

/**
 * The default duration 0 equals Snackbar.LENGTH_LONG.
 */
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

    fun action(text: String, onClick: suspend () -> Unit) = setButton(text, onClick)
    // Returns null when the message is null, empty or blank.
    fun build(): SnackDataset? { return SnackDataset(message?.ifBlank { null } ?: return null, duration, button.build(), onDismissed) }
}
