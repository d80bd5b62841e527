package com.priravik.priravik.feature.trip

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import app.dto6.OrderStatus
import coil.ImageLoader as IconLoader
import coil.target.Target as TargetCallbacks

/**
 * Image target that passes the driver details and the plate text to [activity],
 * drawing the received drawable into the plate text in [onStart] and [onSuccess].
 */
class BitmapTarget(
    private val loader: IconLoader,
    private val fallbackLoader: IconLoader,
    private val status: OrderStatus,
    private val activity: TripActivity,
) : TargetCallbacks {
    override fun onStart(placeholder: Drawable?) {
        runCatching {
            // A null placeholder throws here. runCatching swallows it, along with any later
            // failure, so no snack is shown.
            val bitmap = placeholder!!.toBitmap()
            val plateText = status.buildPlateText(activity, bitmap)
            val details = status.title
            // The date is shown only when dateEx has non-blank text. Otherwise metaInfo is null.
            val metaInfo = status.date?.takeIf { !status.dateEx.isNullOrBlank() }
            activity.showDriverSnack(details, metaInfo, plateText, status.buildPlateText(activity, null).toString())
            activity.onDetailsToggled(status.isEntered())
        }
    }

    /**
     * Load errors are ignored and nothing is shown.
     */
    override fun onError(error: Drawable?) {}

    override fun onSuccess(result: Drawable) {
        runCatching {
            // The plate text is built with the loaded result as its bitmap.
            val plateText = status.buildPlateText(activity, result.toBitmap())
            val details = status.title
            val metaInfo = status.date?.takeIf { !status.dateEx.isNullOrBlank() }
            activity.showDriverSnack(details, metaInfo, plateText, status.buildPlateText(activity, null).toString())
            activity.onDetailsToggled(status.isEntered())
        }
    }
}
