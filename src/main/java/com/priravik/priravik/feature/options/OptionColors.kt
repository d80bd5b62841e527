package com.priravik.priravik.feature.options

import android.content.Context
import app.ui.resolveThemeAttribute
import image.BitmapRenderer

/**
 * The colour helpers in the form the option views call them.
 */
internal fun resolveThemeAttribute(context: Context, attr: Int): Int = context.resolveThemeAttribute(attr)

internal fun BitmapRenderer.toHexColor(color: Int): String = color.toHexColor()
