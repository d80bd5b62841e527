package app.ui

import tooltip.Tooltip
import tooltip.TooltipTransition
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.PopupWindowCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import android.animation.ValueAnimator
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerDrawable
import com.google.android.material.imageview.ShapeableImageView
import app.logging.logErrorWithThrowable
import app.lifecycle.ContextColors
import app.ui.widgets.DebouncedClickListener
import app.ui.widgets.TriangleDrawable
import androidx.core.graphics.BlendModeCompat as BlendModes
import androidx.core.graphics.BlendModeColorFilterCompat
import theme.R.color as ColorRes
import icons.R.drawable as DrawableRes
import app.R.style as StyleIds
import image.BitmapRenderer
import image.R
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Extension helpers for Android Views, ViewGroups, and related UI components. */

fun View.setOnDebouncedClickListener(interval: Long = 1000L, onClickListener: (View) -> Unit) {
    // Replaces any click listener already set on the view.
    setOnClickListener(object : DebouncedClickListener(interval) {
        override fun handleClick(view: View) {
            onClickListener(view)
        }
    })
}

fun Toolbar?.setNavigationIcon(context: Context, iconRes: Int = DrawableRes.navigationIcon, colorRes: Int = ColorRes.navigationIconTint) {
    // A null toolbar is ignored.
    if (this != null) {
        val menuIcon = BitmapRenderer.getTintedDrawable(context, iconRes, colorRes)
        this.navigationIcon = menuIcon
    }
}

fun ActionBar?.setNavigationIcon(context: Context, iconRes: Int = DrawableRes.navigationIcon, colorRes: Int = ColorRes.navigationIconTint) {
    if (this != null) {
        val menuIcon = BitmapRenderer.getTintedDrawable(context, iconRes, colorRes)
        this.setHomeAsUpIndicator(menuIcon)
    }
}

fun ShapeableImageView.setShimmerPlaceholder(context: Context) {
    val shimmer = Shimmer.AlphaHighlightBuilder()
        .setDuration(1500)
        .setBaseAlpha(0.6f)
        .setHighlightAlpha(1.0f)
        .setDirection(0)
        .setAutoStart(true)
        .build()

    val shimmerDrawable = ShimmerDrawable().apply {
        setShimmer(shimmer)
    }

    // Set the ShimmerDrawable as the image placeholder
    this.setImageDrawable(shimmerDrawable)

    // Round all corners with a 24dp radius
    this.shapeAppearanceModel = this.shapeAppearanceModel.toBuilder()
        .setAllCornerSizes(context.dpToPixelsInt(24).toFloat())
        .build()
}

fun View?.showTooltipText(
    text: String,
    gravity: Tooltip.Gravity = Tooltip.Gravity.TOP,
    styleId: Int = StyleIds.tooltip,
): Tooltip? {
    val anchorView = this ?: return null
    // buildTooltip returns null only for a null anchor, which is already handled above.
    val tooltip = buildTooltip(anchorView, text, styleId)?.build()

    // A tooltip is returned even if showing it failed; attachTooltip falls back to a toast in that
    // case.
    runCatching {
        attachTooltip(anchorView, tooltip, gravity)
    }

    return tooltip
}

fun buildTooltip(
    anchorView: View?,
    text: String,
    styleId: Int,
): Tooltip.Builder? {
    if (anchorView == null) return null
    return Tooltip.Builder(anchorView.context)
        .setAnchor(anchorView, 0, 0, true)
        .setStyleId(styleId)
        .setText(text)
        .setDismissOnTouch(true)
        .setArrowVisible(false)
        .setMaxWidth(Resources.getSystem().displayMetrics.widthPixels - anchorView.context.dpToPixelsInt(64))
        .setTransition(TooltipTransition.FADE)
}

fun attachTooltip(
    anchorView: View?,
    tooltip: Tooltip?,
    gravity: Tooltip.Gravity,
) {
    if (anchorView == null) return

    runCatching {
        val content = tooltip?.contentView
        content?.findViewById<TextView>(android.R.id.text1)?.gravity = Gravity.CENTER
    }

    // Falls back to a toast with the tooltip text when the tooltip is dismissed or cannot be shown
    val showAsToast = {
        runCatching {
            val content = tooltip?.contentView
            val text = content?.findViewById<TextView>(android.R.id.text1)?.text
                ?.toString()
                ?.takeIf { it.isNotEmpty() }

            // Blank or missing text shows no toast.
            text?.let { Toast.makeText(anchorView.context, it, Toast.LENGTH_LONG).show() }
        }
    }

    runCatching {
        // Set before show so every dismissal, including a touch, also shows the text as a toast.
        tooltip?.setOnDismissListener { showAsToast() }
        tooltip?.show(anchorView, gravity, true)
    }.onFailure { ex ->
        anchorView.logErrorWithThrowable(ex)
        showAsToast()
    }
}

fun EditText.showValidationPopup(errorMessage: String): PopupWindow? {
    // Any failure while inflating, measuring or showing returns null and no popup is shown.
    return runCatching {
        val color = ContextColors.getColor(context, ColorRes.validationPopup)

        // Inflate the popup layout
        val popupView = LayoutInflater.from(context).inflate(R.layout.validation_popup, null)

        // Get references to the triangle view and error text view
        val triangleIcon = popupView.findViewById<ImageView>(R.id.triangle).apply {
            setImageDrawable(TriangleDrawable(color))
        }
        val errorTextView = popupView.findViewById<TextView>(R.id.error_text).apply {
            // Relies on the EditText already being measured, since measuredWidth stays 0 until its
            // first layout pass; the popup is never wider than the field.
            maxWidth = this@showValidationPopup.measuredWidth // Set maximum width of error popup
            text = errorMessage
            background?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModes.SRC_IN)
        }

        // Measure popup view dimensions
        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )

        // Calculate positioning parameters
        val triangleLayoutParams = triangleIcon.layoutParams as LinearLayout.LayoutParams

        val triangleWidth = triangleIcon.measuredWidth
        val textWidth = errorTextView.measuredWidth
        val inputBoxWidth = this@showValidationPopup.measuredWidth

        // Check the measured text width, not the width property
        val inputTextWidth = paint.measureText(this@showValidationPopup.text.toString()).toInt()

        val textWidthHalf = (textWidth / 2)
        val triangleWidthHalf = (triangleWidth / 2)
        // This is the field width minus half the popup width, not half the field: a 600px field
        // with a 300px popup gives textWidthHalf 150 and inputBoxWidthHalf 450.
        val inputBoxWidthHalf = (inputBoxWidth - textWidthHalf)

        // Minimum margin of the triangle
        val paddingFive = context.dpToPixelsInt(5)
        // Largest triangle margin that keeps it inside the popup: a 300px popup, 15px minimum and
        // 20px triangle leave 265px before compound drawables are taken off.
        val availableWidth = errorTextView.measuredWidth - paddingFive - triangleIcon.measuredWidth
        // Adds each compound drawable's bounds and padding plus compoundDrawablePadding; any
        // failure counts as 0 rather than dropping the popup.
        val drawablesWidth = runCatching {
            val compoundDrawables = TextViewCompat.getCompoundDrawablesRelative(this@showValidationPopup)
            val totalWidth = compoundDrawables.sumOf { drawable ->
                val boundsWidth = drawable?.bounds?.width() ?: 0

                val rect = Rect()
                val paddingWidth = if (drawable?.getPadding(rect) == true) {
                    rect.left + rect.right
                } else {
                    0
                }

                boundsWidth + paddingWidth
            }

            totalWidth + compoundDrawablePadding
        }.getOrDefault(0)

        val contentWidth = availableWidth - drawablesWidth

        // Determine positioning based on the input text and popup size
        val xOffset: Int
        if (this@showValidationPopup.isLayoutRtl()) {
            // Logic for RTL layout
            when {
                // The range is empty when the popup is wider than the field, and then the other
                // branches decide.
                inputTextWidth in textWidthHalf..inputBoxWidthHalf -> {
                    val startOrEndMargin = textWidthHalf - triangleWidthHalf
                    triangleLayoutParams.setStartOrEndMargin(
                        isRtl = this@showValidationPopup.isLayoutRtl(),
                        margin = startOrEndMargin,
                        maxMargin = contentWidth,
                        minMargin = paddingFive,
                    )

                    // Worked example: a 600px field, 300px of typed text, a 140px margin and 15px
                    // for 5dp give an xOffset of 145.
                    xOffset = inputBoxWidth - inputTextWidth - startOrEndMargin - context.dpToPixelsInt(5)
                }

                inputTextWidth < textWidthHalf -> {
                    triangleLayoutParams.setStartOrEndMargin(
                        isRtl = this@showValidationPopup.isLayoutRtl(),
                        margin = inputTextWidth + context.dpToPixelsInt(5),
                        maxMargin = contentWidth,
                        minMargin = paddingFive,
                    )
                    xOffset = inputBoxWidth - errorTextView.measuredWidth + context.dpToPixelsInt(10)
                }

                else -> {
                    // Text width exceeds the input box width minus half the popup width
                    val remainingWidth = inputBoxWidth - inputBoxWidthHalf
                    val remainingContentSpace = maxOf(inputBoxWidth - inputTextWidth, 0)
                    // Both terms hold textWidthHalf, so with 500px of text in a 600px field, a
                    // 20px triangle and 30px for 10dp this is 150 + 150 - 100 - 10 - 30 = 160.
                    val endMarginStart = (textWidthHalf + remainingWidth - remainingContentSpace) - triangleWidthHalf - context.dpToPixelsInt(10)

                    triangleLayoutParams.setStartOrEndMargin(
                        isRtl = this@showValidationPopup.isLayoutRtl(),
                        margin = endMarginStart,
                        minMargin = paddingFive,
                        maxMargin = contentWidth,
                    )
                    xOffset = 0 - context.dpToPixelsInt(10)
                }
            }
        } else {
            // Logic for LTR layout
            when {
                // Text ends between half a popup from the start and half a popup from the end, so
                // the popup is centred under the end of the text.
                inputTextWidth in textWidthHalf..inputBoxWidthHalf -> {
                    // Text width falls between half the popup width and the input box width minus that half
                    val startOrEndMargin = textWidthHalf - triangleWidthHalf
                    triangleLayoutParams.setStartOrEndMargin(
                        isRtl = this@showValidationPopup.isLayoutRtl(),
                        margin = startOrEndMargin,
                        maxMargin = contentWidth,
                        minMargin = paddingFive,
                    )

                    // Worked example: 300px of text, a 140px margin and 15px for 5dp put the popup
                    // 145px in from the field start.
                    xOffset = inputTextWidth - startOrEndMargin - context.dpToPixelsInt(5)
                }

                // After the range above fails, this catches text longer than inputBoxWidthHalf, or
                // any text at least half a popup wide when that range is empty.
                inputTextWidth >= textWidthHalf -> {
                    // Text width exceeds the input box width minus half the popup width
                    val remainingWidth = inputBoxWidth - inputBoxWidthHalf
                    val remainingContentSpace = maxOf(inputBoxWidth - inputTextWidth, 0)
                    // The result is clamped by setStartOrEndMargin to between paddingFive and
                    // contentWidth.
                    val endMarginStart = (textWidthHalf + remainingWidth - remainingContentSpace) - triangleWidthHalf - context.dpToPixelsInt(10)

                    triangleLayoutParams.setStartOrEndMargin(
                        isRtl = this@showValidationPopup.isLayoutRtl(),
                        margin = endMarginStart,
                        minMargin = paddingFive,
                        maxMargin = contentWidth,
                    )
                    xOffset = inputBoxWidth - errorTextView.measuredWidth + context.dpToPixelsInt(10)
                }

                else -> {
                    // Use default start margin logic
                    triangleLayoutParams.setStartOrEndMargin(
                        isRtl = this@showValidationPopup.isLayoutRtl(),
                        margin = inputTextWidth,
                        minMargin = paddingFive,
                        maxMargin = contentWidth,
                    )
                    xOffset = 0 - context.dpToPixelsInt(5)
                }
            }
        }

        // Create and display the popup window
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false,
        )

        popupWindow.let {
            PopupWindowCompat.showAsDropDown(it, this@showValidationPopup, xOffset, 0, Gravity.CENTER)
        }
        popupWindow
    }.getOrNull()
}

fun LinearLayout.LayoutParams.setStartOrEndMargin(
    isRtl: Boolean,
    margin: Int,
    minMargin: Int,
    maxMargin: Int,
) {
    runCatching {
        // coerceIn throws when minMargin exceeds maxMargin, as happens for a narrow popup;
        // runCatching then leaves the margin unchanged.
        val boundedMargin = margin.coerceIn(minMargin, maxMargin)
        if (isRtl) {
            rightMargin = boundedMargin
        } else {
            leftMargin = boundedMargin
        }
    }
}

fun View?.setPaddingRight(padding: Int) {
    this?.setPadding(paddingLeft, paddingTop, padding, paddingBottom)
}

fun View?.setPaddingBottom(padding: Int) {
    this?.setPadding(paddingLeft, paddingTop, paddingRight, padding)
}

fun View?.setPaddingTop(padding: Int) {
    this?.setPadding(paddingLeft, padding, paddingRight, paddingBottom)
}

fun View?.setViewMarginStart(margin: Int) {
    // Views whose layout params lack margins are left unchanged.
    val params = this?.layoutParams as? ViewGroup.MarginLayoutParams
    params?.let {
        it.marginStart = margin
        // Reassigning the params makes the parent pick up the new margin.
        this?.layoutParams = it
        this?.requestLayout()
    }
}

fun View?.setViewMarginEnd(margin: Int) {
    val params = this?.layoutParams as? ViewGroup.MarginLayoutParams
    params?.let {
        it.marginEnd = margin
        this?.layoutParams = it
        this?.requestLayout()
    }
}

fun View?.setViewTopMargin(margin: Int) {
    val params = this?.layoutParams as? ViewGroup.MarginLayoutParams
    params?.let {
        it.topMargin = margin
        this?.layoutParams = it
        this?.requestLayout()
    }
}

fun View?.setBottomMargin(margin: Int) {
    val params = this?.layoutParams as? ViewGroup.MarginLayoutParams
    params?.let {
        it.bottomMargin = margin
        this?.layoutParams = it
        this?.requestLayout()
    }
}

fun View?.setInvisible() {
    this?.visibility = View.INVISIBLE
}

fun View?.setGone() {
    this?.visibility = View.GONE
}

fun View?.setVisible() {
    this?.visibility = View.VISIBLE
}

fun View?.setVisible(visible: Boolean) = setVisibleIf(visible)

/**
 * A screen's toolbar takes its room only while the screen's controls are enabled, as on the other
 * ControlPanel screens.
 */
fun setToolbarPadding(toolbar: Toolbar, enabled: Boolean) = toolbar.setVisibleIf(enabled)

fun View?.setVisibleIf(
    condition: Boolean?,
    visibleValue: Int = View.VISIBLE,
    hiddenValue: Int = View.GONE,
) {
    // A null condition counts as false and applies hiddenValue.
    this?.visibility = if (condition == true) visibleValue else hiddenValue
}

fun View.animateShowScale(duration: Long = 200) {
    // An already visible view, possibly mid-hide, is scaled back to full size from where it is;
    // cancelling drops a pending hide's end action.
    if (visibility == View.VISIBLE) {
        animate().cancel()
        animate().scaleX(1f).scaleY(1f).setDuration(duration).start()
        return
    }
    // Scale is reset to zero so the view always grows from nothing, even if a hide left it partly
    // scaled.
    scaleX = 0f
    scaleY = 0f
    // Cancelling a running animation also drops its pending end action, so it cannot set INVISIBLE
    // after this show.
    animate().cancel()
    animate()
        .scaleX(1f).scaleY(1f)
        .setDuration(duration)
        .withStartAction { this.visibility = View.VISIBLE }
        .start()
}

/**
 * INVISIBLE rather than GONE keeps the view's space in the layout; the scale stays at zero until
 * animateShowScale resets it.
 */
fun View.animateHideScale(duration: Long = 200) {
    if (visibility == View.VISIBLE) {
        animate().cancel()
        animate()
            .scaleX(0f).scaleY(0f)
            .setDuration(duration)
            .withEndAction { this.visibility = View.INVISIBLE }
            .start()
    }
}

/**
 * Shows the view by scaling it up, or hides it by scaling it down (see the two functions above).
 */
fun View.animateVisibility(visible: Boolean) {
    if (visible) animateShowScale() else animateHideScale()
}

fun View.animateBottomMargin(newMargin: Int, duration: Long) {
    // Starts from the current margin, so an interrupted animation continues from its intermediate
    // value instead of jumping.
    val currentMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    // The running animation is stored in the view's tag
    val existingAnimator = getTag(-1102497718) as? ValueAnimator

    // Cancel any existing animation to avoid conflicting updates
    existingAnimator?.cancel()

    // Define a new animator from the current margin to the target margin
    val animator = ValueAnimator.ofInt(currentMargin, newMargin).apply {
        this.duration = duration
        addUpdateListener { animator ->
            val value = animator.animatedValue as Int
            (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = value
            requestLayout()
        }
    }

    // Save the new animator as the current one using a custom ID
    setTag(-1102497718, animator)

    // Start the animation
    animator.start()
}

fun View.isLayoutRtl(): Boolean {
    return layoutDirection == View.LAYOUT_DIRECTION_RTL
}

fun View?.setBackgroundColorCompat(color: Int) {
    // A view without a background is left untouched.
    val background = this?.background ?: return

    // Mutated first so views sharing the same drawable state are not recoloured; other drawable
    // types are set back unchanged.
    val drawableToSet = when (val drawable = background.mutate()) {
        is ShapeDrawable -> {
            // Set the color for ShapeDrawable (for compatibility)
            drawable.paint.color = color
            drawable
        }

        is GradientDrawable -> {
            // Set the color for GradientDrawable
            drawable.setColor(color)
            drawable
        }

        is ColorDrawable -> {
            // Set the color for ColorDrawable
            drawable.color = color
            drawable
        }

        else -> {
            // If it's another type of Drawable, set it as is
            drawable
        }
    }

    // Set the mutated (modified) drawable back to the view
    this?.background = drawableToSet
}

fun View?.resetAlpha() {
    this?.alpha = 1f
}

fun View.applyWindowInsetsListener(
    block: (v: View, insets: WindowInsetsCompat, padding: Rect) -> WindowInsetsCompat,
) {
    // Store initial padding
    val initialPadding = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)

    // Set the insets listener
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        block(v, insets, initialPadding)
    }

    // Request insets application, ensuring that it happens when the view is attached to the window
    if (this.isAttachedToWindow) {
        this.requestApplyInsets() // Apply immediately if the view is already attached
    } else {
        // If the view is not yet attached, use a listener to apply insets when it is
        this.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Remove the listener to prevent unnecessary calls
                v.removeOnAttachStateChangeListener(this)
                // Request insets now that the view is attached
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) {
                // No action needed here
            }
        })
    }
}

fun View?.expandTouchArea(
    bonusDp: Int,
) {
    if (this == null) return
    (parent as? View)?.post {
        val rect = Rect()
        getHitRect(rect)
        // bonusDp is added to each side with no density conversion.
        rect.top -= bonusDp
        rect.left -= bonusDp
        rect.right += bonusDp
        rect.bottom += bonusDp

        (parent as? View)?.touchDelegate = TouchDelegate(rect, this)
    }
}

/**
 * Find the AppCompatActivity from the given view
 * @return AppCompatActivity or null if not found
 */
fun View.getFragmentActivity(): FragmentActivity? {
    var context = context
    // Walks through ContextWrapper layers such as themed contexts until an activity or a
    // non-wrapper context is reached.
    while (context is ContextWrapper) {
        // Only an AppCompatActivity is returned; a plain FragmentActivity in the chain yields
        // null.
        if (context is AppCompatActivity) return context
        context = context.baseContext
    }

    return null
}

/**
 * The action bar's navigation icon under the name the activities call it by.
 */
fun ActionBar?.setActionBarNavigationIcon(context: Context, iconRes: Int = DrawableRes.navigationIcon, colorRes: Int = ColorRes.navigationIconTint) =
    setNavigationIcon(context, iconRes, colorRes)

/**
 * The view helpers above for callers that hand the view in as the first argument.
 */
object ViewExtensions {
    fun setActionBarNavigationIcon(actionBar: ActionBar?, context: Context, iconRes: Int, colorRes: Int) =
        actionBar.setNavigationIcon(context, iconRes, colorRes)

    fun setInvisible(view: View?) = view.setInvisible()

    fun setGone(view: View?) = view.setGone()

    fun setVisible(view: View?) = view.setVisible()

    fun dpToPixelsInt(context: Context, dp: Int): Int = context.dpToPixelsInt(dp)
}
