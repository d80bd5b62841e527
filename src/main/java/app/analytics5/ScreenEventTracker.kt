/*
 * Declares a general set of screen callbacks covering display, text and value input, option
 * toggles, button clicks, error and success results, and dismissal; it holds no behaviour of its
 * own.
 */
package app.analytics5

interface ScreenViewModel {

    fun onShown()

    fun onTextEntered(text: String)

    fun onValueSelected(value: String?)

    fun onOptionToggled(option: String?, enabled: Boolean)

    fun onValuesChanged(first: String?, second: String?)

    fun onItemClicked(item: String?)

    fun onConfirmClicked()

    fun onCancelClicked()

    fun onCloseClicked()

    fun onBackClicked()

    fun onRetryClicked()

    fun onErrorShown()

    fun onSuccessShown()

    fun onStateChanged(enabled: Boolean)

    fun onHelpClicked()

    fun onSettingsClicked()

    fun onRefreshClicked()

    fun onDismissed()
}
