/*
 * Immutable snackbar description: message, duration, one action button, and a dismissal callback
 * that receives the event code.
 */
package snack

data class SnackDataset(
    val message: String,
    val duration: Int,
    val button: Button,
    val onDismissed: suspend (Int) -> Unit,
) {
    data class Button(
        val text: String,
        val onClick: suspend () -> Unit
    )
}
