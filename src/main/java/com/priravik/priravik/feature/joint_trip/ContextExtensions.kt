package com.priravik.priravik.feature.joint_trip

import android.content.Context
import app.ui.resolveThemeAttribute
import image.dpToPx

/**
 * The context helpers of the intercity ride screen in the object form it calls them by.
 */
internal object ContextExtensions {
    fun dpToPx(context: Context, valueInDp: Int): Int = context.dpToPx(valueInDp)

    fun resolveColor(context: Context, attribute: Int): Int = context.resolveThemeAttribute(attribute)
}
