/*
 * Adds a handleClick hook to Android's click listener for implementers to supply.
 */
package app.ui.widgets

import android.view.View

interface ClickAction : View.OnClickListener {
    fun handleClick(view: View)
}
