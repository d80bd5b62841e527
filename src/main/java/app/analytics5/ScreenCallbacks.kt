/*
 * Declares screen UI callbacks for back, confirm, close, reset, retry, refresh, text changes,
 * toggles and item selection.
 */
package app.analytics5

interface ScreenCallbacks {
    fun onBack()
    fun onConfirm()
    fun onClose()
    fun onReset()
    fun onRetry()
    fun onTextChanged(text: String?)
    fun onToggle(value: Boolean)
    fun onRefresh()
    fun onSelect(item: String?, isSelected: Boolean)
}
