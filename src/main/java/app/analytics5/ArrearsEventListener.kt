/*
 * Callbacks for arrears state changes, button clicks, named actions and dismissal.
 */
package app.analytics5

interface ArrearsEventListener {
    fun onArrearsChanged(isArrears: Boolean)
    fun onArrearsButtonClick()
    fun onArrearsAction(action: String)
    fun onArrearsDismiss()
}
