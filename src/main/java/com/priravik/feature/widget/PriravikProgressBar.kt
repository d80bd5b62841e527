/*
 * Click-absorbing loading overlay: a FrameLayout that reads its XML attributes in the constructor,
 * then inflates a layout with an arc spinner, an icon, a mascot image and a message, configured
 * from those fields. show() fades the overlay in over 200 ms, can recolor the activity's status
 * and navigation bars to the overlay color, and reveals the message either at once or after a
 * 2-second wait. hide() restores the saved bar colors and fades out, and its end listener resets
 * the content, mascot, message and background for the next show(). The showRequested flag and the
 * two stored animators keep repeated show() and hide() calls from starting overlapping fades.
 * replaceMessage() swaps the spinner content for the mascot and a new message before running a
 * caller's block.
 */
package com.priravik.feature.widget

import androidx.core.graphics.drawable.DrawableCompat
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.text.SpannableString
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import androidx.core.graphics.ColorUtils
import app.lifecycle.ContextColors as ActivityCImpl
import databinding.ProgressBarLayoutBinding
import kotlin.math.roundToInt
import app.ui.ids.StyleableIds
import app.ui.ViewExtensions.dpToPixelsInt
import app.ui.setGone as gone
import app.ui.setInvisible as invisible
import app.ui.resetAlpha
import app.ui.spToPixelsInt
import app.ui.setVisible as visible

class PriravikProgressBar
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle) {

    // Read when show() and hide() run, so changing it between the two calls changes whether the
    // bar color is saved or restored.
    private var recolorStatusBar = false

    private var recolorNavBar = false

    // Spinner side in px and the base of iconSize; overwritten by the maxSize attribute in
    // readAttributes().
    private var maxSize = dpToPixelsInt(context, 60)

    private var iconDrawable: Drawable? = null

    // Tint of the oval behind the icon and the mascot (see iconBackground); 0 when the attribute
    // is absent.
    private var iconTint = 0

    // 60% of maxSize, e.g. 120 px gives 72 px; this initializer uses the default maxSize, and
    // readAttributes() recomputes it after reading the attribute.
    private var iconSize = (0.6f * maxSize).roundToInt()

    private var iconPadding = dpToPixelsInt(context, 7)

    private var mascotDrawable: Drawable? = null

    // Drives both spinner arc colors and the icon's color filter.
    private var spinnerColor = Color.WHITE

    // Overlay fill, also the color written to the system bars while shown and reapplied when a
    // hide finishes.
    private var backgroundColor = Color.BLACK

    // Saved by show() only when the window color differed from backgroundColor, and cleared once
    // hide() writes it back; null means there is nothing to restore.
    private var savedStatusBarColor: Int? = null

    private var savedNavBarColor: Int? = null

    // Already in px, so it is applied with COMPLEX_UNIT_PX and not scaled again.
    private var messageTextSize = context.spToPixelsInt(18)

    private var messageTextColor = Color.WHITE

    // Default text from XML; show() falls back to it when no message is passed.
    private var message = ""

    private var messagePaddingTop = dpToPixelsInt(context, 8)

    private var messagePaddingSide = dpToPixelsInt(context, 16)

    // Non-null while a fade-in is set up or running; cleared by the showEnd runnable or by hide().
    private var showAnimator: Animator? = null

    // Non-null from hide() until its fade-out ends; while it runs it blocks further hide() calls,
    // and show() cancels it.
    private var hideAnimator: Animator? = null

    // Set when show() commits and cleared when the fade-in ends or hide() starts, so a second
    // show() in between returns early.
    private var showRequested = false

    private var hideRunnable: Runnable? = null

    // Builds a new tinted oval on every read, so the icon and the mascot get separate drawable
    // instances.
    private val iconBackground: Drawable
        get() =
                DrawableCompat.wrap(ShapeDrawable(OvalShape())).also {
                    DrawableCompat.setTintList(it, ColorStateList.valueOf(iconTint))
                }

    // Assigned in initViews(); the view accessors throw until that has run.
    private lateinit var binding: ProgressBarLayoutBinding

    // Attributes are read first because initViews() and setBackgroundColor use the fields they
    // fill.
    init {
        readAttributes(context, attrs, defStyle)
        // A clickable view consumes the touches it receives, so taps on the overlay don't reach
        // the views under it.
        isClickable = true
        isFocusable = true
        layoutDirection = LAYOUT_DIRECTION_LOCALE
        setBackgroundColor(backgroundColor)
        initViews(context)
    }

    /**
     * Скрывает прогрессбар
     * @param activity поулчаем когда хотим перекрасить statusbar или navigation bar при отображении
     * активити
     */
    fun hide(activity: Activity? = null) {
        val needRecolorStatusBar = recolorStatusBar
        val needRecolorNavBar = recolorNavBar
        // Already hidden: there is nothing to restore or animate.
        if (!isVisible) {
            return
        }
        // A fade-out is already under way; starting another would jump back to full alpha.
        if (hideAnimator?.isRunning == true) {
            return
        }
        removeCallbacks(hideRunnable)
        // Stop the message timer and any fade-in; cancelling the fade-in still fires its end
        // listener, which clears showAnimator and showRequested.
        showRequested = false
        binding.tvProgressMessage.animate().cancel()
        showAnimator?.cancel()
        showAnimator = null
        // Bars are restored only when an activity is passed; without one the saved colors stay
        // stored for a later hide(activity), and after restoring they are cleared so the next
        // show() saves afresh.
        if ((needRecolorStatusBar || needRecolorNavBar) && activity != null) {
            if (needRecolorStatusBar) {
                savedStatusBarColor?.let { activity.window?.statusBarColor = it }
                savedStatusBarColor = null
            }
            if (needRecolorNavBar) {
                savedNavBarColor?.let { activity.window?.navigationBarColor = it }
                savedNavBarColor = null
            }
        }
        try {
            // Fade from 1 to 0 over 200 ms; the end listener runs gone() and puts the content,
            // mascot, message and background back to their starting state.
            hideAnimator =
                    ObjectAnimator.ofFloat(this, ALPHA, 1f, 0f).apply {
                        duration = 200
                        interpolator = LinearInterpolator()
                        addListener(
                                object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        gone()
                                        binding.contentView.resetAlpha()
                                        binding.contentView.visible()
                                        binding.mascotView.invisible()
                                        resetMessageView()
                                        setBackgroundColor(backgroundColor)
                                        hideAnimator = null
                                    }
                                },
                        )
                    }
            hideAnimator?.start()
        } catch (t: Throwable) {
            gone()
            binding.contentView.resetAlpha()
            binding.contentView.visible()
            binding.mascotView.invisible()
            resetMessageView()
            setBackgroundColor(backgroundColor)
            hideAnimator = null
        }
    }

    // Runs when a hide finishes; the message stays hidden until showMessageIfNotEmpty() is called.
    fun resetMessageView() {
        binding.tvProgressMessage.invisible()
    }

    // True while the overlay is shown, fading in or requested, and not fading out; during a hide
    // fade isVisible can still be true, but the running hideAnimator makes this false.
    fun isAnimationPending(): Boolean {
        return (isVisible || showAnimator?.isRunning == true || showRequested) &&
                hideAnimator?.isRunning != true
    }

    /**
     * Показываем прогрессбар
     * @param activity поулчаем когда хотим перекрасить statusbar или navigation bar при отображении
     * активити
     * @param message текст, который будет отображаться
     * @param showMessageAfterImmediately иногда надо показывать текста не через 2 секунды, а сразу
     */
    fun show(
            activity: Activity? = null,
            message: String? = null,
            showMessageAfterImmediately: Boolean = false
    ) {
        // The text is set before the guards, so calling show() while already shown only changes
        // the message; a null message reuses the XML default.
        setMessage(SpannableString(message ?: this.message))

        // Already shown and not fading out means nothing more to do; during a hide fade the call
        // falls through and a new fade-in replaces it.
        if (isVisible && hideAnimator?.isRunning != true) {
            return
        }

        // A fade-in already running or already requested also ends the call here.
        if (showAnimator?.isRunning == true) {
            return
        }

        if (showRequested) {
            return
        }

        // Cancelling a running fade-out still calls its end listener, so its reset runs before the
        // new fade-in starts.
        hideAnimator?.cancel()
        hideAnimator = null

        showRequested = true

        // The block is built and run at once on the calling thread.
        Runnable {
                    // Only bars whose color differs from backgroundColor are saved and recolored;
                    // a black status bar under a black overlay is left alone and nothing is saved
                    // for it.
                    if ((recolorStatusBar || recolorNavBar) && activity != null) {
                        activity.window?.let { window ->
                            if (recolorStatusBar && window.statusBarColor != backgroundColor) {
                                savedStatusBarColor = window.statusBarColor
                                activity.window.statusBarColor = backgroundColor
                            }
                            if (recolorNavBar && window.navigationBarColor != backgroundColor) {
                                savedNavBarColor = window.navigationBarColor
                                activity.window.navigationBarColor = backgroundColor
                            }
                        }
                    }
                    // Clears both in-progress markers when the fade-in ends or can't start.
                    val showEnd = Runnable {
                        showAnimator = null
                        showRequested = false
                    }
                    try {
                        // Fade from 0 to 1 over 200 ms; ShowAnimatorListener calls setVisible when
                        // it starts and showEnd when it ends.
                        showAnimator =
                                ObjectAnimator.ofFloat(this, ALPHA, 0f, 1f).apply {
                                    duration = 200
                                    interpolator = LinearInterpolator()
                                    addListener(
                                            ShowAnimatorListener(this@PriravikProgressBar, showEnd),
                                    )
                                }
                        showAnimator?.start()
                    } catch (e: Throwable) {
                        visible()
                        showEnd.run()
                    }
                    // Drops any earlier message timer before a new one starts.
                    binding.tvProgressMessage.animate().cancel()
                    if (showMessageAfterImmediately) {
                        showMessageIfNotEmpty()
                    } else {
                        // This animator changes no property and only serves as a 2-second timer;
                        // its end listener reveals the message if the text isn't blank.
                        binding.tvProgressMessage
                                .animate()
                                .setDuration(2000)
                                .setListener(
                                        HideMessageListener(this@PriravikProgressBar),
                                )
                                .start()
                    }
                }
                .run()
    }

    fun replaceMessage(message: SpannableString?, delay: Long, afterBlock: () -> Unit) {
        // When nothing is shown or coming, afterBlock runs at once; otherwise the spinner content
        // fades out, then the mascot fades in, then the message is set and afterBlock runs delay
        // ms later.
        if (!isAnimationPending()) {
            afterBlock()
            return
        }
        // The mascot starts fully transparent so that its fade from 0 doesn't begin with a flash.
        binding.mascotView.alpha = 0f
        binding.mascotView.visible()
        // Built first but started only from the content fade's end listener; neither fade sets a
        // duration, so both use the ValueAnimator default of 300 ms.
        ObjectAnimator.ofFloat(binding.mascotView, ALPHA, 0f, 1f).also {
            it.setInterpolator(LinearInterpolator())
            it.addListener(
                    object : AnimatorListenerAdapter() {
                        private fun runAfterBlock(block: () -> Unit) {
                            // Exceptions thrown by the caller's block are swallowed.
                            runCatching { block() }
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            binding.mascotView.visible()
                            // A null message keeps the current text.
                            message?.also {
                                setMessage(it)
                                showMessageIfNotEmpty()
                            }
                            // afterBlock is queued to run delay ms after the mascot is fully
                            // shown.
                            postDelayed({ runAfterBlock(afterBlock) }, delay)
                        }
                    },
            )
        }.apply {
            // Content fade-out, started right away; its end listener hides the content and starts
            // the mascot animator (this@apply).
            ObjectAnimator.ofFloat(binding.contentView, ALPHA, 1f, 0f)
                    .also {
                        it.setInterpolator(LinearInterpolator())
                        it.addListener(
                                object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        binding.contentView.invisible()
                                        this@apply.start()
                                    }
                                },
                        )
                    }
                    .start()
        }
    }

    fun showMessageIfNotEmpty() {
        // Blank text, whitespace only included, leaves the message hidden.
        if (!binding.tvProgressMessage.text.isNullOrBlank()) {
            binding.tvProgressMessage.visible()
        }
    }

    private fun initViews(context: Context) {
        // Inflated without a parent and added as a child only after every view is configured.
        val layout = View.inflate(context, R.layout.progress_bar_layout, null)
        binding = ProgressBarLayoutBinding.bind(layout)

        // spinner
        val spinner = binding.progressSpinner
        spinner.layoutParams.width = maxSize
        spinner.layoutParams.height = maxSize
        spinner.isIndeterminate = true
        // Custom drawable: full spinnerColor at the head fading to spinnerColor at alpha 26 of 255
        // and then to transparent, with a 4 dp stroke.
        spinner.indeterminateDrawable =
                ArcSpinnerDrawable(
                        spinnerColor,
                        ColorUtils.setAlphaComponent(spinnerColor, 26),
                        dpToPixelsInt(context, 4),
                )
        spinner.requestLayout()

        // icon
        val icon = binding.iconView
        icon.background = iconBackground
        // Without an icon the image view keeps what it was inflated with.
        if (iconDrawable != null) {
            icon.setImageDrawable(iconDrawable)
        }
        // The glyph is tinted with the spinner color, while the oval behind it uses iconTint.
        icon.setColorFilter(spinnerColor)
        icon.layoutParams.width = iconSize
        icon.layoutParams.height = iconSize
        icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        icon.requestLayout()

        // mascot
        val mascot = binding.mascotView
        mascot.background = iconBackground
        // The mascot size is fixed at 144 dp and doesn't follow maxSize.
        mascot.layoutParams.width = dpToPixelsInt(context, 144)
        mascot.layoutParams.height = dpToPixelsInt(context, 144)
        mascot.setImageDrawable(mascotDrawable)
        mascot.requestLayout()

        // message
        val tvProgressMessage = binding.tvProgressMessage
        tvProgressMessage.text = message
        tvProgressMessage.setTextColor(messageTextColor)
        tvProgressMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize.toFloat())
        tvProgressMessage.setPadding(
                messagePaddingSide,
                messagePaddingTop,
                messagePaddingSide,
                0,
        )
        addView(layout)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // Lint's Recycle check is turned off here; the TypedArray is handed to parse().
        @SuppressLint("Recycle")
        val ta =
                context.theme.obtainStyledAttributes(
                        attrs,
                        StyleableIds.PriravikProgressBar,
                        defStyle,
                        0,
                )
        ta.parse {
            // общие
            maxSize =
                    getDimension(
                                    StyleableIds.PriravikProgressBar_maxSize,
                                    dpToPixelsInt(context, 60).toFloat(),
                            )
                            .roundToInt()
            backgroundColor = getColor(StyleableIds.PriravikProgressBar_backgroundColor, Color.BLACK)
            recolorStatusBar = getBoolean(StyleableIds.PriravikProgressBar_recolorStatusBar, false)
            recolorNavBar = getBoolean(StyleableIds.PriravikProgressBar_recolorNavBar, false)
            spinnerColor = getColor(StyleableIds.PriravikProgressBar_spinnerColor, Color.WHITE)

            // иконка
            iconDrawable =
                    runCatching {
                                ActivityCImpl.getDrawable(
                                        context,
                                        getResourceId(StyleableIds.PriravikProgressBar_icon, 0),
                                )
                            }
                            .getOrNull()
            // Recomputed here because maxSize may have changed above.
            iconSize = (0.6f * maxSize).roundToInt()
            iconPadding =
                    getDimension(
                                    StyleableIds.PriravikProgressBar_iconPadding,
                                    dpToPixelsInt(context, 7).toFloat(),
                            )
                            .roundToInt()
            iconTint = getColor(StyleableIds.PriravikProgressBar_iconTint, 0)

            // маскот
            mascotDrawable =
                    runCatching {
                                ActivityCImpl.getDrawable(
                                        context,
                                        getResourceId(StyleableIds.PriravikProgressBar_mascot, 0),
                                )
                            }
                            .getOrNull()

            // сообщение
            messageTextSize =
                    getDimension(
                                    StyleableIds.PriravikProgressBar_messageTextSize,
                                    context.spToPixelsInt(18).toFloat(),
                            )
                            .roundToInt()
            messageTextColor =
                    getColor(StyleableIds.PriravikProgressBar_messageTextColor, Color.WHITE)
            // getString() gives null when the attribute is absent, and the empty text then stays
            // hidden.
            message = getString(StyleableIds.PriravikProgressBar_message) ?: ""
            messagePaddingTop =
                    getDimension(
                                    StyleableIds.PriravikProgressBar_messagePaddingTop,
                                    dpToPixelsInt(context, 8).toFloat(),
                            )
                            .roundToInt()
            messagePaddingSide =
                    getDimension(
                                    StyleableIds.PriravikProgressBar_messagePaddingSide,
                                    dpToPixelsInt(context, 16).toFloat(),
                            )
                            .roundToInt()
        }
    }

    // Indeterminate spinner: a 350° arc turned once every 800 ms and stroked with a sweep gradient
    // that turns with it, so the arc fades from transparent at its tail to full color at its head.
    class ArcSpinnerDrawable(color: Int, colorDimmed: Int, width: Int) :
            Drawable(), Animatable {
        private val paint = Paint()
        /**
         * Gradient stops: transparent at 0, dimmed color at 0.4, full color at 1.
         */
        private val gradientColors = intArrayOf(Color.TRANSPARENT, colorDimmed, color)
        private val gradientPositions = floatArrayOf(0f, 0.4f, 1f)
        private val bounds = RectF()
        /**
         * Each frame stores the angle and redraws; ProgressBar starts and stops it through the
         * Animatable methods.
         */
        private val rotationAnimator =
                ValueAnimator.ofFloat(0f, 360f).apply {
                    duration = 800
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                    addUpdateListener {
                        rotation = it.animatedValue as Float
                        invalidateSelf()
                    }
                }

        private var running = false

        private var rotation = 0f

        init {
            with(paint) {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = width.toFloat()
                strokeCap = Paint.Cap.ROUND
            }
        }

        /**
         * Turns the gradient 5° behind the arc start: with rotation 90, gradient 0 sits at 85°,
         * the arc start at 90° is at 5/360 (near transparent), the arc end at 440° is at 355/360
         * (near full color), and the color seam at 445° falls in the 10° gap.
         */
        private fun createRotationMatrix(cx: Float, cy: Float): Matrix =
                Matrix().apply { preRotate(rotation - 5f, cx, cy) }

        private fun createSweepShader(): Shader =
                SweepGradient(
                                bounds.centerX(),
                                bounds.centerY(),
                                gradientColors,
                                gradientPositions,
                        )
                        .apply { setLocalMatrix(createRotationMatrix(bounds.centerX(), bounds.centerY())) }

        override fun draw(canvas: Canvas) {
            // The shader is rebuilt on every draw because its rotation changes each frame.
            paint.shader = createSweepShader()

            canvas.drawArc(
                    bounds,
                    rotation,
                    350f,
                    false,
                    paint,
            )
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            // Inset by half the stroke plus 0.5 px so the stroke stays inside the bounds; bounds
            // 0..120 with an 8 px stroke give 4.5..115.5.
            this.bounds.left = bounds.left.toFloat() + paint.strokeWidth / 2 + 0.5f
            this.bounds.right = bounds.right.toFloat() - paint.strokeWidth / 2 - 0.5f
            this.bounds.top = bounds.top.toFloat() + paint.strokeWidth / 2 + 0.5f
            this.bounds.bottom = bounds.bottom.toFloat() - paint.strokeWidth / 2 - 0.5f
        }

        override fun start() {
            running = true
            rotationAnimator.start()
        }

        override fun stop() {
            running = false
            rotationAnimator.cancel()
        }

        /**
         * Reports the last start/stop call rather than the animator's own state.
         */
        override fun isRunning(): Boolean {
            return running
        }

        companion object
    }

    // Also used as the bar color on the next show() and reapplied when a hide finishes.
    fun setLoaderBackgroundColor(@ColorInt backgroundColor: Int) {
        this.backgroundColor = backgroundColor
        setBackgroundColor(backgroundColor)
    }

    // Image the mascot shows during replaceMessage().
    fun setMascotBitmap(bitmap: Bitmap?) {
        binding.mascotView.setImageBitmap(bitmap)
    }

    fun setMascotResource(resource: Int) {
        binding.mascotView.setImageResource(resource)
    }

    fun setMessage(text: SpannableString) {
        // The shimmer is stopped only when both the overlay and the message are visible.
        if (isVisible && binding.tvProgressMessage.isVisible) {
            binding.shimmerView.stopShimmer()
        }
        binding.tvProgressMessage.text = text
    }

    // Takes effect at the next show() or hide().
    fun setNavBarRecolor(recolorNavBar: Boolean) {
        this.recolorNavBar = recolorNavBar
    }

    fun setStatusBarRecolor(recolorStatusBar: Boolean) {
        this.recolorStatusBar = recolorStatusBar
    }

    fun setRecolorBars(recolor: Boolean) {
        setStatusBarRecolor(recolor)
        setNavBarRecolor(recolor)
    }

    companion object
}
