/*
 * Draws a row of tinted star images set up from XML attributes and lets the user set a rating by
 * tapping a star. Attributes are read first, then the stars are built, then the default rating
 * colors them, because setRating only recolors children that already exist. A tap bounces the
 * star, fills every star up to and including it, and reports the new 1-based rating to the
 * listener; the initial rating is never reported. setEnabled passes the enabled state on to every
 * star, and the tap handler checks that state.
 */
package com.priravik.feature.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.ui.ids.StyleableIds

open class RatingView constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    /**
     * With the attribute missing this stays 0, which leaves the row without stars.
     */
    private var starCount: Int = 0
    private var defaultRating: Int = 0
    private var starDrawableId: Int = 0
    private var starSize: Float = 0f
    private var emptyColor: Int = 0
    private var filledColor: Int = 0
    private var starSpacing: Float = 0f
    private var rating: Int = 0
    private var callbacks: RatingListener? = null

    init {
        initAttributes(context, attrs)
        orientation = HORIZONTAL
        populateStars(starCount)
        setRating(defaultRating)
    }

    private fun populateStars(count: Int) {
        removeAllViews()
        // Stars are numbered from 1, so index is the rating a tap on that star sets.
        for (i in 1..count) {
            val index = i
            val starView = AppCompatImageView(context)
            starView.setHapticFeedbackEnabled(true)
            starView.isClickable = true
            starView.isFocusable = true
            starView.setOnClickListener {
                // Disabled stars ignore taps; setEnabled below keeps their state in step with this
                // view.
                if (!it.isEnabled) return@setOnClickListener

                // FLAG_IGNORE_GLOBAL_SETTING asks for the haptic pulse even when the system
                // setting for it is off.
                it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)

                // The star stops taking clicks until the 250 ms grow and the 150 ms shrink have
                // both finished, so further taps within about 400 ms don't restart the bounce.
                it.isClickable = false
                it.isFocusable = false
                it.animate().cancel()
                it.animate().scaleX(1.4f).scaleY(1.4f).setDuration(250).setInterpolator(DecelerateInterpolator()).withEndAction {
                    it.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).setInterpolator(AccelerateDecelerateInterpolator()).withEndAction {
                        it.isClickable = true
                        it.isFocusable = true
                    }.start()
                }.start()
                // The rating and the listener are updated at once, not after the animation.
                setRating(index)
                callbacks?.onRatingChanged(index)
            }
            // Spacing goes only between stars: 5 stars with 8 px spacing get four 8 px gaps, 32 px
            // in all.
            val marginRight = if (index != count) {
                starSpacing.toInt()
            } else {
                0
            }
            val params = MarginLayoutParams(
                starSize.toInt(),
                starSize.toInt()
            )
            params.setMargins(0, 0, marginRight, 0)
            starView.layoutParams = params
            starView.setImageResource(starDrawableId)
            // Every star starts empty; setRating colors the filled ones afterward.
            starView.setColorFilter(emptyColor)
            addView(starView)
        }
    }

    private fun setRating(newRating: Int) {
        rating = newRating
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is AppCompatImageView) {
                // Child i is filled when i < newRating, so a rating of 3 fills indices 0 to 2; a
                // rating of 0 or less empties every star, and one above the count fills them all.
                val color = if (i < newRating) filledColor else emptyColor
                child.setColorFilter(color)
            }
        }
    }

    fun setCallbacks(listener: RatingListener?) {
        callbacks = listener
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is AppCompatImageView) {
                child.isEnabled = enabled
            }
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.RatingView,
            0,
            0
        )
        typedArray.parse {
            starCount = typedArray.getInteger(StyleableIds.RatingView_rtV_starsCount, 0)
            defaultRating = typedArray.getInteger(StyleableIds.RatingView_rtV_defaultRating, 0)
            starDrawableId = typedArray.getResourceId(StyleableIds.RatingView_rtV_starDrawable, 0)
            starSize = typedArray.getDimension(StyleableIds.RatingView_rtV_starSize, 0f)
            // Both colors default to black when they are not set.
            emptyColor = typedArray.getColor(StyleableIds.RatingView_rtV_emptyColor, Color.BLACK)
            filledColor = typedArray.getColor(StyleableIds.RatingView_rtV_filledColor, Color.BLACK)
            starSpacing = typedArray.getDimension(StyleableIds.RatingView_rtV_starSpacing, 0f)
        }
    }

    fun interface RatingListener {
        fun onRatingChanged(rating: Int)
    }
}
