/*
 * Holds an action label and a suspending click handler until build creates the button.
 */
package snack

data class SnackButtonBuilder(
    private val text: String = "",
    private val onClick: suspend () -> Unit = {},
) {
    fun build() = SnackDataset.Button(text, onClick)
}
