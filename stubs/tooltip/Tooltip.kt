// Stand-in for the tooltip library's Tooltip: a PopupWindow holding one TextView (id android.R.id.text1) in the given text appearance, placed next to its anchor.
package tooltip

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.widget.TextViewCompat

class Tooltip private constructor(private val builder: Builder) {

    private val popup: PopupWindow
    private var onDismiss: (() -> Unit)? = null
    private var positionListener: ViewTreeObserver.OnPreDrawListener? = null

    val contentView: View?

    init {
        val context = builder.context
        val density = context.resources.displayMetrics.density
        val textView = TextView(context).apply {
            id = android.R.id.text1
            if (builder.styleId != 0) TextViewCompat.setTextAppearance(this, builder.styleId)
            text = builder.text
            if (builder.maxWidth > 0) maxWidth = builder.maxWidth
            val padding = (12 * density).toInt()
            setPadding(padding, padding / 2, padding, padding / 2)
            // The background contrasts with whatever text color the appearance gave.
            val dark = ColorUtils.calculateLuminance(currentTextColor) < 0.5
            background = GradientDrawable().apply {
                cornerRadius = 8 * density
                setColor(if (dark) Color.rgb(0xF5, 0xF5, 0xF5) else Color.rgb(0x33, 0x33, 0x33))
            }
        }
        contentView = textView
        popup = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = builder.dismissOnTouch
            isFocusable = false
            builder.transition?.let { animationStyle = it.animationStyle }
            setOnDismissListener {
                positionListener?.let { builder.anchor?.viewTreeObserver?.removeOnPreDrawListener(it) }
                positionListener = null
                onDismiss?.invoke()
            }
        }
        if (builder.dismissOnTouch) {
            @SuppressLint("ClickableViewAccessibility")
            textView.setOnTouchListener { _, _ ->
                popup.dismiss()
                true
            }
        }
    }

    fun setOnDismissListener(listener: (() -> Unit)?) {
        onDismiss = listener
    }

    /**
     * Shows the tooltip above (TOP) or below (BOTTOM) the anchor, centred on it and moved by the
     * builder's offsets; fitToScreen keeps it inside the screen, moving it below the anchor when
     * there is no room above.
     */
    fun show(anchor: View, gravity: Gravity, fitToScreen: Boolean) {
        val content = contentView ?: return
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val (x, y) = position(anchor, content, gravity, fitToScreen)
        popup.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, x, y)
        if (builder.follow) {
            val listener = ViewTreeObserver.OnPreDrawListener {
                if (popup.isShowing) {
                    val (newX, newY) = position(anchor, content, gravity, fitToScreen)
                    popup.update(newX, newY, -1, -1)
                }
                true
            }
            positionListener = listener
            anchor.viewTreeObserver.addOnPreDrawListener(listener)
        }
    }

    private fun position(anchor: View, content: View, gravity: Gravity, fitToScreen: Boolean): Pair<Int, Int> {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val width = content.measuredWidth
        val height = content.measuredHeight
        var x = location[0] + builder.offsetX + (anchor.width - width) / 2
        val above = location[1] + builder.offsetY - height
        val below = location[1] + builder.offsetY + anchor.height
        var y = if (gravity == Gravity.TOP) above else below
        if (fitToScreen) {
            val metrics = anchor.resources.displayMetrics
            x = x.coerceIn(0, (metrics.widthPixels - width).coerceAtLeast(0))
            if (y < 0) y = below
            if (y + height > metrics.heightPixels && above >= 0) y = above
        }
        return x to y
    }

    enum class Gravity {
        TOP,
        BOTTOM
    }

    class Builder(internal val context: Context) {
        internal var anchor: View? = null
        internal var offsetX = 0
        internal var offsetY = 0
        internal var follow = false
        internal var styleId = 0
        internal var text: CharSequence = ""
        internal var dismissOnTouch = true
        internal var arrowVisible = true
        internal var maxWidth = 0
        internal var transition: TooltipTransition? = null

        fun setAnchor(view: View, x: Int, y: Int, follow: Boolean): Builder = apply {
            anchor = view
            offsetX = x
            offsetY = y
            this.follow = follow
        }

        fun setStyleId(styleId: Int): Builder = apply { this.styleId = styleId }

        fun setText(text: CharSequence): Builder = apply { this.text = text }

        fun setDismissOnTouch(dismiss: Boolean): Builder = apply { dismissOnTouch = dismiss }

        // The stand-in draws no arrow either way.
        fun setArrowVisible(visible: Boolean): Builder = apply { arrowVisible = visible }

        fun setMaxWidth(maxWidth: Int): Builder = apply { this.maxWidth = maxWidth }

        fun setTransition(transition: TooltipTransition): Builder = apply { this.transition = transition }

        fun build(): Tooltip = Tooltip(this)
    }
}
