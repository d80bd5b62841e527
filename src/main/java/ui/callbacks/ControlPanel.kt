/*
 * Control callbacks; only onVisibilityChanged has a default body, which does nothing.
 */
package ui.callbacks

interface ControlPanel {

    val count: Int

    fun setEnabled(enable: Boolean)
    fun setTitle(title: CharSequence?)
    fun setProgress(progress: Float)

    fun onVisibilityChanged(isVisible: Boolean) = Unit
}
