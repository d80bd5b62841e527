package app.ui

import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.language2.isPersianLocale
import app.language2.toPersianDigits
import app.R.font as Fonts
import app.R.id as Ids
import app.R.layout as Layouts

fun ViewGroup.runOnChildView(
    action: View.() -> Unit
) {
    val v = findViewById<View>(Ids.labelContainer)
    if (v != null) {
        action(v)
    }
}

fun ViewGroup.animateHide() {
    val v = findViewById<View>(Ids.labelContainer)
    if (v != null) {
        val tv = v.findViewById<TextView>(Ids.labelText)
        // Nothing runs when the label is already hidden.
        if (v.visibility == View.VISIBLE) {
            // cancel any animation already in progress
            tv.animate().cancel()
            tv.animate()
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(200)
                .withEndAction {
                    // The container is hidden only after the shrink ends. INVISIBLE, not GONE,
                    // keeps its layout space.
                    v.makeInvisible()
                }
                .start()
        }
    }
}

private fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/**
 * Shows the label view, inflating and adding it first when it is missing.
 *
 * @receiver The group that hosts the label.
 * @param color the background drawable resource.
 * @param value the text to show.
 * @param lp a block that can modify the associated LayoutParams.
 */
fun ViewGroup.showLabel(
    color: Int,
    value: String,
    lp: (ViewGroup.LayoutParams.() -> ViewGroup.LayoutParams)? = null
) {
    val root = findViewById<View>(Ids.labelContainer)
        ?: LayoutInflater.from(context).inflate(Layouts.label, this, false)?.also {
            // lp is applied only when the label is newly inflated. An existing label keeps its
            // current LayoutParams.
            lp?.let { param -> it.layoutParams = it.layoutParams.param() }
            addView(it)
        }
    root?.findViewById<TextView>(Ids.labelText)?.run {
        text = if (isPersianLocale()) value.toPersianDigits() else value
        background = ContextCompat.getDrawable(context, color)
        typeface = context.resources.getFont(Fonts.main)
        // cancel any animation already in progress
        this.animate().cancel()
        // animateHide leaves the text scaled to 0, so the scale must be restored here or a
        // re-shown label would stay invisible.
        this.scaleX = 1.0f
        this.scaleY = 1.0f
    }
    root?.visibility = View.VISIBLE
}
