package presentation

/**
 * The state a screen renders: loading (placeholders shown) or its content.
 */
sealed class ScreenState(val isLoading: Boolean) {

    object Loading : ScreenState(true)

    object Content : ScreenState(false)
}
