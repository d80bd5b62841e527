package ui

import android.view.View
import android.widget.TextView

/**
 * Shows text, or hides the view (gone) when the text is null or blank, so no empty line is left.
 */
fun TextView.setTextOrHide(text: String?) {
    this.text = text
    visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
}
