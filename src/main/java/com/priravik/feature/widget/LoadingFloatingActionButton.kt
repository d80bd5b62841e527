/*
 * Stacks a Material FloatingActionButton and an indeterminate ProgressBar in a FrameLayout, so one
 * view can show a spinner over the button. Styled attributes are read into the fields first, and
 * initViews then builds both children from those values. Setters called after construction change
 * the children directly. Clicks on the inner button and calls to callOnClick both go to a listener
 * held here, not to the FrameLayout's own listener. setLoading changes only the spinner.
 */
package com.priravik.feature.widget

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.ui.ids.StyleableIds
import res.R.style as StyleIds
import app.ui.dpToPixelsInt
import app.ui.setVisibleIf

class LoadingFloatingActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These fields carry attribute values into initViews; the later setters change the children
     * without updating icon or iconTint.
     */
    private var icon: Drawable? = null
    @ColorInt
    private var iconTint: Int? = null
    @ColorInt
    private var buttonColor: Int = Color.WHITE
    @ColorInt
    private var progressColor: Int = Color.WHITE

    /**
     * Assigned in initViews; setContentDescription can run from the superclass constructor before
     * this, which is why it checks isInitialized.
     */
    private lateinit var floatingActionButton: FloatingActionButton
    private lateinit var progressBar: ProgressBar

    private var onClickListener: OnClickListener? = null

    init {
        // Must come before initViews, which reads the fields set here.
        readAttributes(context, attrs, defStyleAttr)

        isClickable = true
        isFocusable = true
        layoutDirection = View.LAYOUT_DIRECTION_LOCALE
        initViews(context)
    }

    private fun initViews(context: Context) {
        floatingActionButton = FloatingActionButton(
            ContextThemeWrapper(context, StyleIds.floatingActionButtonTheme),
            null,
            0
        )
        floatingActionButton.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            // The button fills the frame minus a 6dp margin on every side.
            val k = context.dpToPixelsInt(6)
            setMargins(k, k, k, k)
        }
        // Sets the button's diameter to 56dp, whatever size the frame gets.
        floatingActionButton.customSize = context.dpToPixelsInt(56)
        floatingActionButton.backgroundTintList = ColorStateList.valueOf(buttonColor)
        icon?.let { floatingActionButton.setImageDrawable(it) }
        // Copies any description that the superclass constructor set from XML before the button
        // existed.
        floatingActionButton.contentDescription = contentDescription
        // The tint is applied only when the attribute was given, which readAttributes signals with
        // null.
        iconTint?.let { setIconTint(it) }
        // The listener is looked up at click time, so one set after construction is still called.
        floatingActionButton.setOnClickListener { onClickListener?.onClick(it) }

        progressBar = ProgressBar(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER
            }
            isIndeterminate = true
            // The dimmed color is progressColor with an alpha of 26 out of 255.
            indeterminateDrawable = PriravikProgressBar.ArcSpinnerDrawable(
                color = progressColor,
                colorDimmed = ColorUtils.setAlphaComponent(progressColor, 26),
                width = context.dpToPixelsInt(4)
            )
        }

        // The button goes in at index 0 and the spinner at index 1, so the spinner draws on top.
        addView(floatingActionButton, 0)
        addView(progressBar, 1)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.loadingFloatingActionButton,
            defStyleAttr,
            0
        )
        ta.parse {
            // A missing attribute gives id 0, and getDrawable then throws; runCatching turns that
            // into a null icon.
            icon = runCatching {
                ContextCompat.getDrawable(context, getResourceId(StyleableIds.loadingFloatingActionButtonIcon, 0))
            }.getOrNull()
            // hasValue tells a missing attribute apart from a real color of 0, which is
            // transparent.
            iconTint = getColor(StyleableIds.loadingFloatingActionButtonIconTint, 0).takeIf {
                hasValue(StyleableIds.loadingFloatingActionButtonIconTint)
            }
            buttonColor = getColor(StyleableIds.loadingFloatingActionButtonButtonColor, Color.WHITE)
            progressColor = getColor(StyleableIds.loadingFloatingActionButtonProgressColor, Color.WHITE)
        }
    }

    /**
     * Passes this wrapper to the listener, not the inner button, and returns true only when a
     * listener is set.
     */
    override fun callOnClick(): Boolean {
        onClickListener?.onClick(this)
        return onClickListener != null
    }


    fun setLoading(isLoading: Boolean) {
        // Only the spinner is shown or hidden; the button stays clickable while loading.
        progressBar.setVisibleIf(isLoading)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reapplied on every size change, so the spinner is raised 6dp and is not covered by the
        // button's elevation.
        progressBar.translationZ = context.dpToPixelsInt(6).toFloat()
    }

    fun setButtonColor(@ColorInt color: Int) {
        this.buttonColor = color
        // Keeps buttonColor in step with what the button shows.
        ViewCompat.setBackgroundTintList(floatingActionButton, ColorStateList.valueOf(buttonColor))
    }

    override fun setContentDescription(description: CharSequence?) {
        super.setContentDescription(description)
        if (::floatingActionButton.isInitialized) floatingActionButton.contentDescription = description
    }

    fun setIconResource(@DrawableRes id: Int) {
        // An id that does not resolve gives null here, which clears the icon.
        val drawableIcon = runCatching { ContextCompat.getDrawable(context, id) }.getOrNull()
        floatingActionButton.setImageDrawable(
            drawableIcon
        )
    }

    fun setIconTint(@ColorInt iconColor: Int) {
        floatingActionButton.imageTintList = ColorStateList.valueOf(iconColor)
    }

    override fun setOnClickListener(onClickListener: OnClickListener?) {
        // Stored here only and not passed to super; it is used by the inner button's click handler
        // and by callOnClick.
        this.onClickListener = onClickListener
    }

    companion object
}
