/*
 * A compound button that inflates its layout into itself and offers setters for a background tint,
 * optional start and end icons with tints, a label and its color, and a numeric badge. The init
 * block reads the same values from XML attributes and passes each through the public setter, so
 * values from XML and from code follow the same rules. Click listeners and programmatic clicks go
 * to the inner container rather than to this FrameLayout.
 */
package com.priravik.feature.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import constants.UiConstants
import databinding.OrderActionButtonBinding
import app.ui.ids.StyleableIds
import app.ui.animateHide
import app.ui.getDrawableFromArray
import app.ui.setGone
import app.ui.setVisible
import ui.showLabel

class OrderActionButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Attached to this FrameLayout at construction so every setter can reach the child views; it
     * is ready before the init block runs because Kotlin runs property initializers and init
     * blocks in declaration order.
     */
    private val binding = OrderActionButtonBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Without XML attributes nothing is read and the inflated layout keeps its own defaults; a
        // missing color reads as 0, which every color setter treats as "leave unchanged".
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, StyleableIds.OrderActionButtonView, defStyleAttr, 0)
            setBackgroundTint(array.getColor(StyleableIds.background_tint, 0))
            setStartIcon(context.getDrawableFromArray(array, StyleableIds.start_icon))
            setStartIconTint(array.getColor(StyleableIds.start_icon_tint, 0))
            setEndIcon(context.getDrawableFromArray(array, StyleableIds.end_icon))
            setEndIconTint(array.getColor(StyleableIds.end_icon_tint, 0))
            setText(array.getString(StyleableIds.text))
            setTextColor(array.getColor(StyleableIds.text_color, 0))
            setCount(array.getInteger(StyleableIds.count, 0))
            // Recycled only after the last read, since a TypedArray must not be read once
            // recycled.
            array.recycle()
        }
    }

    /**
     * Clicks the inner container, so it triggers the same listener that setOnClickListener
     * installs there.
     */
    override fun callOnClick(): Boolean = binding.llContainer.callOnClick()

    fun setBackgroundTint(value: Int) {
        // 0 means "no tint": passing 0 keeps the current background tint instead of clearing it.
        if (value != 0) {
            ViewCompat.setBackgroundTintList(binding.llContainer, ColorStateList.valueOf(value))
        }
    }

    fun setStartIcon(value: Drawable?) {
        // A null drawable takes the icon out of the layout rather than leaving an empty gap.
        if (value == null) {
            binding.ivStartIcon.setGone()
        } else {
            binding.ivStartIcon.setImageDrawable(value)
            binding.ivStartIcon.setVisible()
        }
    }

    fun setStartIconResource(resId: Int) {
        // Unlike setStartIcon, there is no null path here, so the icon is always made visible.
        binding.ivStartIcon.setImageResource(resId)
        binding.ivStartIcon.setVisible()
    }

    fun setStartIconTint(value: Int) {
        // Same 0 rule as setBackgroundTint; the color is applied as a color filter on the image.
        if (value != 0) {
            binding.ivStartIcon.setColorFilter(value)
        }
    }

    fun setEndIcon(value: Drawable?) {
        if (value == null) {
            binding.ivEndIcon.setGone()
        } else {
            binding.ivEndIcon.setImageDrawable(value)
            binding.ivEndIcon.setVisible()
        }
    }

    fun setEndIconTint(value: Int) {
        if (value != 0) {
            binding.ivEndIcon.setColorFilter(value)
        }
    }

    fun setText(value: CharSequence?) {
        binding.tvText.text = value
    }

    fun setTextColor(value: Int) {
        if (value != 0) {
            binding.tvText.setTextColor(value)
        }
    }

    fun setCount(value: Int) {
        // Zero or negative counts hide the badge; for example, 0 hides it and 3 shows the text
        // "3".
        if (value <= 0) {
            binding.flBadgeContainer.animateHide()
            binding.flBadgeContainer.setGone()
        } else {
            binding.flBadgeContainer.showLabel(
                text = value.toString(),
                debounce = UiConstants.DEBOUNCE_UI,
                lpBuilder = { it?.centered() },
            )
            binding.flBadgeContainer.setVisible()
            // Deferred to a later turn of the message queue so the badge container is laid out
            // again after the label changes above; runCatching discards any exception thrown
            // there.
            binding.flBadgeContainer.post { runCatching { binding.flBadgeContainer.requestLayout() } }
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // Installed on the inner container, not on this FrameLayout, which pairs it with
        // callOnClick above.
        binding.llContainer.setOnClickListener(l)
    }

    // Badge params: same size, centered in a LinearLayout, no margins
    private fun ViewGroup.LayoutParams.centered(): ViewGroup.LayoutParams {
        return LinearLayout.LayoutParams(width, height).apply {
            topMargin = 0
            leftMargin = 0
            rightMargin = 0
            bottomMargin = 0
            gravity = Gravity.CENTER
        }
    }
}
