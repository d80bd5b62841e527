/*
 * Coil image target that puts the placeholder and then the loaded image into the trip screen's
 * arrowImage. In both cases it first sets actionRow's start margin to 64dp and then shows the
 * image. onStart and onSuccess run the same steps inside try/catch, so a conversion failure is
 * caught instead of thrown. onError leaves the views unchanged.
 */
package com.priravik.priravik.feature.trip

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import coil.ImageLoader
import coil.target.Target as TargetCallbacks
import app.ui.dpToPixelsInt
import app.ui.setViewMarginStart
import app.ui.setVisible

class AvatarLoadTarget(
    private val primaryLoader: ImageLoader,
    private val secondaryLoader: ImageLoader,
    private val activity: TripActivity
) : TargetCallbacks {

    override fun onError(drawable: Drawable?) {
    }

    override fun onStart(drawable: Drawable?) {
        try {
            // With no placeholder, drawable!! throws and the catch takes it, so the margin and
            // image stay as they were.
            val placeholder = drawable!!.toBitmap()
            activity.binding.actionRow.setViewMarginStart(
                activity.dpToPixelsInt(64)
            )
            activity.binding.arrowImage.setImageBitmap(placeholder)
            activity.binding.arrowImage.setVisible()
            Result.success(Unit)
        } catch (th: Throwable) {
            Result.failure<Unit>(th)
        }
    }

    override fun onSuccess(drawable: Drawable) {
        try {
            activity.binding.actionRow.setViewMarginStart(
                activity.dpToPixelsInt(64)
            )
            // Shows the loaded bitmap and keeps the view visible and the 64dp margin.
            activity.binding.arrowImage.setImageBitmap(drawable.toBitmap())
            activity.binding.arrowImage.setVisible()
            Result.success(Unit)
        } catch (th: Throwable) {
            Result.failure<Unit>(th)
        }
    }
}
