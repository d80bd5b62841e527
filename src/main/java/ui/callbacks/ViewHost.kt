/*
 * Host exposing a root view, a refresh call and message display.
 */
package ui.callbacks

import android.view.View

interface ViewHost {
    fun showMessage(message: String?, isError: Boolean)

    val rootView: View

    fun refresh()
}
