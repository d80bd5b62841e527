/*
 * Creates one decorative image in the parent with a random icon, size, opacity, position and
 * rotation, then drifts it down and to the right each time move() is called, wrapping it back into
 * the maxX by maxY area. The constructor adds the view to the parent right away, so the caller
 * must call removeFromParent to detach it. The random scale sets both how faint and how fast the
 * image is.
 */
package com.priravik.feature.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import res.R.drawable as DrawableIds
import java.util.Random

class FallingDecoration(context: Context, private val maxX: Float, private val maxY: Float, private val parent : ViewGroup) {
    private val icons = intArrayOf(DrawableIds.fallingDecorationPrimary, DrawableIds.fallingDecorationSecondary)
    private val imageView = ImageView(context)
    private var scale = 0.7f
    private val stepY = 6
    private val stepX = 4
    private var rotationSpeed : Float

    init {
        // scale ends up in [0.5, 1.0), so the starting value 0.7 is always overwritten before use.
        scale =  Random().nextFloat() * 0.5f + 0.5f
        imageView.setImageResource(icons[Random().nextInt(2)])
        // addView must run before the next lines, because a new ImageView has no layoutParams
        // until the parent assigns default ones.
        parent.addView(imageView)
        // Width and height are drawn separately, each up to maxY*0.01/scale pixels; for example,
        // maxY 1000 and scale 0.5 give up to 20 px.
        imageView.layoutParams.height = (Random().nextFloat() * maxY * 0.01 / scale).toInt()
        imageView.layoutParams.width = (Random().nextFloat() * maxY * 0.01 / scale).toInt()
        // alpha runs from 0.65 at scale 0.5 down to about 0.3 as scale nears 1.
        imageView.alpha = (1-scale*0.7).toFloat()
        imageView.translationX = Random().nextFloat() * maxX
        imageView.translationY = Random().nextFloat() * maxY
        imageView.rotation = Random().nextFloat() * 360
        // Lies in [-0.3, 0.3); move() multiplies it by 5, giving up to 1.5 degrees per call in
        // either direction.
        rotationSpeed = Random().nextFloat() * 0.6f - 0.3f
    }
    fun removeFromParent() {
        parent.removeView(imageView)
    }
    fun move() {
        // The speed factor matches alpha, so with scale 0.5 the image moves 3.9 px down and 2.6 px
        // right per call.
        imageView.translationY = (imageView.translationY + stepY * (1-scale*0.7)).toFloat()
        imageView.translationX = (imageView.translationX + stepX * (1-scale*0.7)).toFloat()
        // Subtracting maxY instead of resetting to 0 keeps the overshoot, so the motion stays
        // continuous across the wrap.
        if (imageView.translationY > maxY) imageView.translationY -= maxY
        if (imageView.translationX > maxX) imageView.translationX -= maxX
        imageView.rotation = imageView.rotation + rotationSpeed * 5
    }
}
