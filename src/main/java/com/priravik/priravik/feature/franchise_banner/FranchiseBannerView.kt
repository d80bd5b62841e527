/*
 * A FrameLayout banner made from a three-image layout with a caption. Its width is capped, and
 * outside Arabic and Persian locales the first image is mirrored. thirdImage takes the close
 * listener and captionText takes the general click listener. animateOut plays a staggered exit,
 * then hides the view and restores every animated property, with the animating flag blocking
 * overlapping runs.
 */
package com.priravik.priravik.feature.franchise_banner

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import ui.binding2.ThreeImageBinding
import app.language2.isArabicOrPersian
import app.ui.dpToPixelsInt

class FranchiseBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ThreeImageBinding
    /**
     * This is true from the start of animateOut until secondImage's animation ends or is
     * cancelled, and animateOut ignores calls made while it is true.
     */
    private var animating: Boolean = false

    init {
        binding = ThreeImageBinding.inflate(LayoutInflater.from(context), this, true)

        // A scaleX of -1 mirrors the image horizontally, and resetViews must restore this same
        // locale-dependent value.
        if (!isArabicOrPersian()) {
            binding.firstImage.scaleX = -1F
        }
    }

    /**
     * This reverses every property animateOut changes, so a banner shown again starts from its
     * laid-out state. The pivots are not reset because animateOut sets them again before each run.
     */
    private fun resetViews() {
        with(binding) {
            thirdImage.translationX = 0F
            thirdImage.alpha = 1F
            captionText.alpha = 1F
            captionText.scaleX = 1F
            firstImage.alpha = 1F
            firstImage.scaleX = if (isArabicOrPersian()) 1F else -1F
            firstImage.scaleY = 1F
            secondImage.scaleX = 1F
            secondImage.scaleY = 1F
        }
    }

    // Limits the width to three fifths of the screen width
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // For example, a 400 dp wide screen at density 2 gives 800 px, so maxWidth becomes 480 px.
        val dpWidth = context.dpToPixelsInt(resources.configuration.screenWidthDp)
        val maxWidth = dpWidth * 3 / 5
        val maxW = maxWidth
        // The cap applies only when it is at least 1 and below the incoming size, and it keeps the
        // incoming mode. An AT_MOST 800 spec becomes AT_MOST 480, while EXACTLY 400 or an
        // UNSPECIFIED spec of size 0 passes through unchanged.
        val realMaxW = if (1 <= maxW && maxW < MeasureSpec.getSize(widthSpec)) {
            MeasureSpec.makeMeasureSpec(
                maxW,
                MeasureSpec.getMode(widthSpec)
            )
        } else {
            widthSpec
        }
        super.onMeasure(realMaxW, heightSpec)
    }

    fun setOnCloseClickListener(listener: OnClickListener?) {
        binding.thirdImage.setOnClickListener(listener)
    }

    /**
     * Clicks are routed to the caption rather than the whole frame, so touches on the images do
     * not fire this listener.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.captionText.setOnClickListener(listener)
    }

    fun animateOut() {
        if (animating) {
            return
        }

        animating = true
        // This slides thirdImage by 80% of the banner's width, leftward in non-Arabic and
        // non-Persian locales and rightward in those two. At a width of 480 px it moves 384 px
        // while fading out over 500 ms.
        binding.thirdImage.animate().translationXBy(
            measuredWidth.toFloat() * (if (isArabicOrPersian()) 0.8F else -0.8F)
        ).alpha(0f).setDuration(500L)
        // The pivot sits at the caption's start edge for the locale, so the caption shrinks toward
        // that side.
        binding.captionText.pivotX = if (isArabicOrPersian()) {
            binding.captionText.measuredWidth.toFloat()
        } else {
            0F
        }
        binding.captionText.animate().alpha(0F).scaleX(0.2F).setDuration(500L)
        // The pivot sits at three quarters of the height, so the first image collapses toward a
        // point low in its bounds.
        binding.firstImage.pivotY = binding.firstImage.measuredHeight.toFloat() * 0.75f
        // Runs from 350 to 700 ms; secondImage then runs from 700 to 950 ms, last of all.
        binding.firstImage.animate().scaleX(0F).scaleY(0F).setDuration(350L).startDelay = 350L
        // Only this animation carries the listener, and end and cancel run the same cleanup, so
        // the flag is cleared whichever way the animation stops.
        binding.secondImage.animate().scaleX(0F).scaleY(0F).setDuration(250L).setStartDelay(700L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    // The view stays GONE after cleanup, so a caller must make it visible again to
                    // show the banner.
                    visibility = View.GONE
                    resetViews()
                    animating = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.GONE
                    resetViews()
                    animating = false
                }
            })
    }

}
