/*
 * Draws an animated map pin from inflated child views: a marker that rises off a base, a label, a
 * bounce icon, a pulse view and a circle, all styled from XML attributes in init. show and hide
 * drive the state. show sinks the marker, raises it, starts an endless bounce and shrinks the
 * label. hide drops the marker and restores the label with the stored title and subtitle. Label
 * changes go through runWhenIdle, which holds them back while the pulse animator scales the bounce
 * icon, and the pulse's cancel listener runs them. Every translation frame calls
 * updateAlphaAndScale, so the pulse and circle views fade and grow with how far the marker is
 * lifted.
 */
package com.priravik.feature.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import ui.animation.AnimatorListenerAdapter2
import databinding.MapMarkerBinding
import kotlin.math.abs
import kotlin.math.max
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import app.ui.getDrawableFromArray
import app.ui.setGone
import app.ui.setVisibleIf

/**
 * Only one move animator and one bounce animator exist at a time; starting either cancels the
 * previous one first.
 */
class MapMarkerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the child views are already in this layout when init
     * reads and changes their layout params.
     */
    private val binding = MapMarkerBinding.inflate(LayoutInflater.from(context), this, true)

    // State
    private var showPending = false
    /**
     * Target state, set at once by show and hide; deferred and end actions check it again, so a
     * later call overrides their effect.
     */
    private var shown = false
    /**
     * title and subtitle are only stored here; they reach the text views when hide's deferred
     * action runs.
     */
    private var title: CharSequence? = null
    private var subtitle: CharSequence? = null

    // Animations
    private val pulseAnimator: ValueAnimator
    /**
     * Holds the running rise or drop; both move functions cancel it first and their end listeners
     * set it back to null.
     */
    private var moveAnimator: ValueAnimator? = null
    private var bounceAnimator: ValueAnimator? = null
    /**
     * At most one deferred action: a newer runWhenIdle call replaces it, and the pulse animator's
     * cancel listener runs and clears it.
     */
    private var pendingAction: Runnable? = null

    /**
     * Height of the base view as last measured, so 0 before the first layout; moveUp's target is
     * then -0f, which equals 0f, so its end action runs at once.
     */
    val markerMovingDistance: Float
        get() = binding.baseView.measuredHeight.toFloat()

    /**
     * Each size attribute uses -1 as not set, so only attributes present in XML overwrite the
     * inflated layout params; a missing drawable hides its view.
     */
    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.MapMarkerView, defStyleAttr, 0)
            
            // Static marker
            context.getDrawableFromArray(ta, R.styleable.MapMarkerView_markerIcon)?.let {
                binding.markerIcon.setImageDrawable(it)
            } ?: binding.markerIcon.setGone()
            
            // A colour whose int value is -2 reads the same as an unset attribute and is ignored.
            val markerTint = ta.getColor(R.styleable.MapMarkerView_markerIconTint, NO_COLOR)
            if (markerTint != NO_COLOR) {
                binding.markerIcon.setColorFilter(markerTint)
            }
            
            val markerWidth = ta.getDimensionPixelSize(R.styleable.MapMarkerView_markerIconWidth, -1)
            if (markerWidth != -1) binding.markerIcon.layoutParams.width = markerWidth
            
            val markerHeight = ta.getDimensionPixelSize(R.styleable.MapMarkerView_markerIconHeight, -1)
            if (markerHeight != -1) binding.markerIcon.layoutParams.height = markerHeight

            // Label
            val titleSize = ta.getDimensionPixelSize(R.styleable.MapMarkerView_titleTextSize, -1)
            if (titleSize != -1) {
                // A size of exactly 0 hides the title; any other set size shows it.
                binding.titleView.setVisibleIf(titleSize != 0)
                binding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
            }
            
            val subtitleSize = ta.getDimensionPixelSize(R.styleable.MapMarkerView_subtitleTextSize, -1)
            if (subtitleSize != -1) {
                binding.subtitleView.setVisibleIf(subtitleSize != 0)
                binding.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize.toFloat())
            }

            val textColor = ta.getColor(R.styleable.MapMarkerView_textColor, NO_COLOR)
            if (textColor != NO_COLOR) {
                binding.titleView.setTextColor(textColor)
                binding.subtitleView.setTextColor(textColor)
            }

            val labelMarginTop = ta.getDimensionPixelSize(R.styleable.MapMarkerView_labelMarginTop, -1)
            if (labelMarginTop != -1) {
                (binding.labelContainer.layoutParams as? MarginLayoutParams)?.topMargin = labelMarginTop
            }
            
            val labelWidth = ta.getDimensionPixelSize(R.styleable.MapMarkerView_labelWidth, -1)
            if (labelWidth != -1) binding.labelContainer.layoutParams.width = labelWidth

            val labelHeight = ta.getDimensionPixelSize(R.styleable.MapMarkerView_labelHeight, -1)
            if (labelHeight != -1) binding.labelContainer.layoutParams.height = labelHeight

            // Bounce
            context.getDrawableFromArray(ta, R.styleable.MapMarkerView_bouncingIcon)?.let {
                binding.bounceIcon.setImageDrawable(it)
            } ?: binding.bounceIcon.setGone()

            val bounceTint = ta.getColor(R.styleable.MapMarkerView_bouncingIconTint, NO_COLOR)
            if (bounceTint != NO_COLOR) {
                binding.bounceIcon.setColorFilter(bounceTint)
            }

            val bounceSize = ta.getDimensionPixelSize(R.styleable.MapMarkerView_bouncingIconSize, -1)
            if (bounceSize != -1) {
                binding.bounceIcon.layoutParams.width = bounceSize
                binding.bounceIcon.layoutParams.height = bounceSize
            }

            val bounceMarginTop = ta.getDimensionPixelSize(R.styleable.MapMarkerView_bouncingIconMarginTop, -1)
            if (bounceMarginTop != -1) {
                (binding.bounceIcon.layoutParams as? MarginLayoutParams)?.topMargin = bounceMarginTop
            }
            val bounceMarginBottom = ta.getDimensionPixelSize(R.styleable.MapMarkerView_bouncingIconMarginBottom, -1)
            if (bounceMarginBottom != -1) {
                (binding.bounceIcon.layoutParams as? MarginLayoutParams)?.bottomMargin = bounceMarginBottom
            }

            // Base
            context.getDrawableFromArray(ta, R.styleable.MapMarkerView_baseDrawable)?.let {
                binding.baseView.background = it
            } ?: binding.baseView.setGone()

            val baseWidth = ta.getDimensionPixelSize(R.styleable.MapMarkerView_baseWidth, -1)
            if (baseWidth != -1) binding.baseView.layoutParams.width = baseWidth

            val baseHeight = ta.getDimensionPixelSize(R.styleable.MapMarkerView_baseHeight, -1)
            if (baseHeight != -1) binding.baseView.layoutParams.height = baseHeight

            // The default here is 0 rather than -1, so an offset of 0 leaves the inflated
            // translationY as it is.
            val baseTranslationYOffset = ta.getDimensionPixelSize(R.styleable.MapMarkerView_baseTranslationYOffset, 0)
            if (baseTranslationYOffset != 0) {
                binding.baseView.translationY = baseTranslationYOffset.toFloat()
            }

            // Pulse
            context.getDrawableFromArray(ta, R.styleable.MapMarkerView_pulseDrawable)?.let {
                binding.pulseView.background = it
            } ?: binding.pulseView.setGone()

            val pulseColor = ta.getColor(R.styleable.MapMarkerView_pulseViewColor, NO_COLOR)
            // Takes effect only when the pulse background's current drawable is a
            // GradientDrawable; other drawables keep their own colour.
            if (pulseColor != NO_COLOR) {
                (binding.pulseView.background?.current as? GradientDrawable)?.setColor(pulseColor)
            }

            val pulseWidth = ta.getDimensionPixelSize(R.styleable.MapMarkerView_pulseWidth, -1)
            if (pulseWidth != -1) binding.pulseView.layoutParams.width = pulseWidth

            val pulseHeight = ta.getDimensionPixelSize(R.styleable.MapMarkerView_pulseHeight, -1)
            if (pulseHeight != -1) binding.pulseView.layoutParams.height = pulseHeight

            // Base Circle
            val baseColor = ta.getColor(R.styleable.MapMarkerView_circleViewColor, NO_COLOR)
            // The circle is drawn only when its colour, width and height are all set. Example: 20
            // by 30 px gives a 30 px square bitmap holding a 30 px circle, stretched to the 20 by
            // 30 view.
            if (baseColor != NO_COLOR) {
                val baseWidthVal = ta.getDimensionPixelSize(R.styleable.MapMarkerView_circleViewWidth, -1)
                val baseHeightVal = ta.getDimensionPixelSize(R.styleable.MapMarkerView_circleViewHeight, -1)
                if (baseWidthVal != -1 && baseHeightVal != -1) {
                    binding.circleView.layoutParams.width = baseWidthVal
                    binding.circleView.layoutParams.height = baseHeightVal
                    binding.circleView.background = createCircleBitmap(maxOf(baseWidthVal, baseHeightVal), baseColor)?.let {
                        BitmapDrawable(ta.resources, it)
                    }
                } else {
                    binding.circleView.setGone()
                }
            } else {
                binding.circleView.setGone()
            }

            // Every attribute read must come before this call.
            ta.recycle()
        }

        // Pulse Animation Setup
        val scaleFactor = binding.markerIcon.layoutParams.width / binding.bounceIcon.layoutParams.width / 2f + 0.5f
        // scaleFactor divides the two widths as Ints, then halves and adds 0.5: a 48 px marker
        // over a 24 px bounce icon gives 48/24 = 2, then 1.5, so the icon pulses between 1x and
        // 1.5x.
        pulseAnimator = ValueAnimator.ofFloat(1f, scaleFactor).apply {
            // After a 2.3 s delay the icon grows over 2 s and shrinks back, endlessly, until the
            // listener below cancels it. isRunning stays false during the delay, so runWhenIdle
            // runs actions at once then.
            startDelay = 2300
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                (it.animatedValue as? Float)?.takeIf { v -> !v.isNaN() && v > 0f }?.let { v ->
                    binding.bounceIcon.scaleX = v
                    binding.bounceIcon.scaleY = v
                }
                // showPending is set at the end of show and cleared by every runWhenIdle call, so
                // the first frame after a hide cancels the pulse.
                if (!showPending) cancel()
            }
            addListener(object : AnimatorListenerAdapter2() {
                override fun onAnimationCancel(animation: Animator) {
                    // The label change held back by runWhenIdle runs here.
                    pendingAction?.run()
                    pendingAction = null
                }
            })
        }
    }

    /**
     * Makes a square bitmap of side size with a filled circle of diameter size. Any throwable,
     * such as the IllegalArgumentException from a size of 0, yields null, and the circle view gets
     * no background.
     */
    private fun createCircleBitmap(size: Int, color: Int): Bitmap? {
        return try {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also { bitmap ->
                Canvas(bitmap).also { canvas ->
                    val paint = Paint().apply {
                        isAntiAlias = true
                        isDither = true
                        isFilterBitmap = true
                        style = Paint.Style.FILL
                        this.color = Color.TRANSPARENT
                    }
                    canvas.drawPaint(paint)
                    canvas.drawBitmap(bitmap, 0f, 0f, paint)
                    paint.color = color
                    val radius = size / 2f
                    canvas.drawCircle(radius, radius, radius, paint)
                }
            }
        } catch (ignore: Throwable) {
            null
        }
    }

    /**
     * Does nothing unless shown. The bounce is cancelled before moveDown so it stops writing
     * translationY while the drop animates.
     */
    fun hide() {
        if (!shown) return
        shown = false
        cancelBounce()
        moveDown()
        runWhenIdle(Runnable {
            // show may have run again before this deferred action, and the restore is skipped
            // then.
            if (shown) return@Runnable
            binding.titleView.text = title
            binding.subtitleView.text = subtitle

            binding.labelContainer.animate().cancel()
            binding.labelContainer.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(mediumAnimationDuration).start()

            binding.bounceIcon.animate().cancel()
            // With no text, the bounce icon returns to full size and opacity. With text, it grows
            // to the marker-to-icon width ratio and fades out, leaving the label in view.
            if (binding.titleView.text.isNullOrEmpty() && binding.subtitleView.text.isNullOrEmpty()) {
                binding.bounceIcon.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(mediumAnimationDuration).start()
            } else {
                // Widths are divided as Ints before conversion: 48 over 24 gives 2f, and 50 over
                // 24 also gives 2f.
                val scale = (binding.markerIcon.layoutParams.width / binding.bounceIcon.layoutParams.width).toFloat()
                binding.bounceIcon.animate().scaleX(scale).scaleY(scale).alpha(0f).setDuration(longAnimationDuration).start()
            }
        })
    }

    /**
     * Does nothing if already shown. The chain is moveDown, then moveUp, then startBounce, and
     * each step checks shown again, so a hide in between stops it. With the marker already at
     * rest, the first step ends at once and the rise starts immediately.
     */
    fun show() {
        if (shown) return
        shown = true
        moveDown(endAction = Runnable {
            if (!shown) return@Runnable
            moveUp(endAction = Runnable {
                if (shown) startBounce()
            })
        })
        runWhenIdle(Runnable {
            if (!shown) return@Runnable
            binding.labelContainer.animate().cancel()
            binding.labelContainer.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(mediumAnimationDuration).start()

            binding.bounceIcon.animate().cancel()
            binding.bounceIcon.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(mediumAnimationDuration).start()
        })
        // Set after runWhenIdle, which clears it, so the pulse keeps running. pendingAction is
        // then cleared, so a show action stored by runWhenIdle while the pulse ran is dropped
        // rather than run on cancel.
        showPending = true
        pendingAction = null
        if (!pulseAnimator.isRunning) pulseAnimator.start()
    }

    /**
     * Raises the pin while the map under it moves, without the bounce or label changes of show.
     */
    fun lift() {
        // shown and the pulse are left untouched, so a later show or hide still acts on the
        // earlier state.
        cancelBounce()
        moveUp(endAction = null)
    }

    /**
     * Sets a lifted pin down again.
     */
    fun drop() {
        cancelBounce()
        moveDown()
    }

    fun setMarkerTint(tint: Int) {
        binding.markerIcon.setColorFilter(tint)
    }

    /**
     * With forceUpdate and the marker hidden, a full show and hide cycle runs so hide's deferred
     * action writes the new text; while shown, the text waits for the next hide.
     */
    fun setContent(title: CharSequence?, subtitle: CharSequence?, forceUpdate: Boolean) {
        this.title = title
        this.subtitle = subtitle
        if (forceUpdate && !shown) {
            show()
            hide()
        }
    }

    /**
     * Animates markerContainer from where it is to -markerMovingDistance, so a rise cut short
     * resumes from its current height. endAction runs once at the target, at once if the marker is
     * already there, and not at all after a cancel.
     */
    private fun moveUp(endAction: Runnable?) {
        moveAnimator?.cancel()
        if (binding.markerContainer.translationY == -1f * markerMovingDistance) {
            moveAnimator = null
            endAction?.run()
            return
        }
        moveAnimator = ValueAnimator.ofFloat(binding.markerContainer.translationY, -1f * markerMovingDistance).apply {
            duration = mediumAnimationDuration
            interpolator = LinearOutSlowInInterpolator()
            addUpdateListener { updateTranslationUp(it) }
            addListener(object : AnimatorListenerAdapter2() {
                // cancel() also fires the end callbacks, so this flag keeps a cancelled rise from
                // starting the bounce.
                private var cancelled = false
                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }
                override fun onAnimationEnd(animation: Animator) {
                    moveAnimator = null
                    if (!cancelled) endAction?.run()
                }
                override fun onAnimationEnd(animation: Animator, cancel: Boolean) {
                    moveAnimator = null
                    if (!cancelled) endAction?.run()
                }
            })
            start()
        }
    }

    /**
     * Runs the action now if the pulse is not running, else stores it for the pulse's cancel
     * listener. Either way showPending goes false, so a running pulse cancels itself on its next
     * frame and runs what was stored.
     */
    private fun runWhenIdle(action: Runnable?) {
        if (pulseAnimator.isRunning) {
            pendingAction = action
        } else {
            pendingAction = null
            action?.run()
        }
        showPending = false
    }

    private fun cancelBounce() {
        bounceAnimator?.cancel()
        bounceAnimator = null
    }

    private fun updateTranslationUp(animation: ValueAnimator) {
        val value = (animation.animatedValue as? Float) ?: return
        binding.markerContainer.translationY = value
        updateAlphaAndScale()
    }

    private fun updateTranslationDown(animation: ValueAnimator) {
        val value = (animation.animatedValue as? Float) ?: return
        binding.markerContainer.translationY = value
        updateAlphaAndScale()
    }

    /**
     * Animates back to translationY 0 from the current height. Only show passes an end action.
     */
    private fun moveDown(endAction: Runnable? = null) {
        moveAnimator?.cancel()
        if (binding.markerContainer.translationY == 0f) {
            moveAnimator = null
            endAction?.run()
            return
        }
        moveAnimator = ValueAnimator.ofFloat(binding.markerContainer.translationY, 0f).apply {
            duration = mediumAnimationDuration
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener { updateTranslationDown(it) }
            addListener(object : AnimatorListenerAdapter2() {
                override fun onAnimationEnd(animation: Animator) {
                    moveAnimator = null
                }
                override fun onAnimationEnd(animation: Animator, cancel: Boolean) {
                    moveAnimator = null
                    endAction?.run()
                }
            })
            start()
        }
    }

    /**
     * Bounces between the current height and half the lift distance lower, 2 s each way,
     * endlessly. With a lift of 40 px it moves from -40 to -20 and back, starting from wherever
     * moveUp left the marker.
     */
    private fun startBounce() {
        cancelBounce()
        val moveDistance = markerMovingDistance / 2f
        val nextY = binding.markerContainer.translationY + moveDistance
        bounceAnimator = ValueAnimator.ofFloat(binding.markerContainer.translationY, nextY).apply {
            duration = 2000
            interpolator = AccelerateDecelerateInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                val v = it.animatedValue as? Float ?: return@addUpdateListener
                binding.markerContainer.translationY = v
                updateAlphaAndScale()
            }
            start()
        }
    }

    private fun updateAlphaAndScale() {
        runCatching {
            // p is the lifted fraction, 0 at rest and 1 at full lift. At half lift, p = 0.5 gives
            // both alphas 0.5; the floors 0.3 and 0.2 apply once p passes 0.7 and 0.8.
            val p = abs(binding.markerContainer.translationY) / markerMovingDistance
            binding.pulseView.alpha = max(1f - p, 0.3f)
            binding.circleView.alpha = max(1f - p, 0.2f)
            
            // Integer division: a 48 px marker over a 24 px circle gives 1, so at p = 0.5 the
            // circle scales to (1 + 1) * 0.5 + 1 = 2. runCatching drops any exception, such as
            // division by a 0 circle width, so a frame update never throws.
            val scale = binding.markerIcon.layoutParams.width / binding.circleView.layoutParams.width / 2
            binding.circleView.scaleX = max((scale + 1f) * p + 1f, 1f)
            binding.circleView.scaleY = max((scale + 1f) * p + 1f, 1f)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paused animators continue where they stopped. bounceAnimator exists only while the
        // marker bounces.
        pulseAnimator.resume()
        bounceAnimator?.resume()
    }

    override fun onDetachedFromWindow() {
        pulseAnimator.pause()
        bounceAnimator?.pause()
        super.onDetachedFromWindow()
    }

    companion object {
        // Sentinel for colour attributes that are not set
        private const val NO_COLOR = -2
        /**
         * Used for moves and for label and icon changes; the long duration only for the icon fade
         * in hide.
         */
        private const val mediumAnimationDuration = 300L
        private const val longAnimationDuration = 600L
    }
}
