package ui

import android.view.ViewGroup
import app.ui.showLabel
import res.R.drawable as DrawableRes
import res.R.id as Ids

/**
 * Shows the badge label with text after debounce milliseconds on the default badge background; a
 * newer call within that time replaces the pending one. lpBuilder adjusts the label's layout
 * params when it is first added.
 */
fun ViewGroup.showLabel(
    text: String,
    debounce: Long,
    lpBuilder: (ViewGroup.LayoutParams?) -> ViewGroup.LayoutParams?,
) {
    (getTag(Ids.labelContainer) as? Runnable)?.let(::removeCallbacks)
    val show = Runnable {
        showLabel(DrawableRes.bg_badge, text) { lpBuilder(this) ?: this }
    }
    setTag(Ids.labelContainer, show)
    postDelayed(show, debounce)
}
