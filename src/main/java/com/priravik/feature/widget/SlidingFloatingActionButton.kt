/*
 * Wraps a FloatingActionButton in a clickable, focusable frame whose layout direction follows the
 * locale. The constructor first reads the icon attribute into imageDrawable, then builds the inner
 * button from the same attribute set and style and gives it that drawable. The reading step
 * therefore has to stay first.
 */
package com.priravik.feature.widget

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.ui.ids.StyleableIds

class SlidingFloatingActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private var fab: FloatingActionButton? = null
    private var imageDrawable: Drawable? = null

    init {
        loadIconAttributes(context, attrs, defStyle)
        this.isClickable = true
        this.isFocusable = true
        this.layoutDirection = LAYOUT_DIRECTION_LOCALE
        addFabButton(context, attrs, defStyle)
    }

    private fun addFabButton(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val fabButton = FloatingActionButton(
            context,
            attrs,
            defStyle
        )
        // The inner button is built from the wrapper's attribute set, so it would pick up the same
        // android:id. A generated id replaces it so the two views do not share one.
        fabButton.id = View.generateViewId()
        imageDrawable?.let { fabButton.setImageDrawable(it) }
        this.fab = fabButton
        addView(fabButton)
    }

    private fun loadIconAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.SlidingFloatingActionButton,
            defStyle,
            0
        ).parse {
            // When the icon attribute is missing, getResourceId returns 0 and getDrawable throws
            // for that id. runCatching turns the failure into null, so the button is left without
            // an icon.
            runCatching {
                val resourceId = getResourceId(StyleableIds.SlidingFloatingActionButton_icon, 0)
                ContextCompat.getDrawable(context, resourceId)
            }.getOrNull().let {
                imageDrawable = it
            }
        }
    }
}
