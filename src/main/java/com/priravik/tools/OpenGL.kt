package com.priravik.tools

import android.app.ActivityManager
import android.content.Context

/**
 * The OpenGL ES version the device reports, for the device metadata sent with the analytics.
 */
object OpenGL {

    /**
     * A version such as "3.2" from the device configuration, or an empty string when it can't be
     * read.
     */
    @JvmStatic
    fun getOpenGlVersion(context: Context): String = runCatching {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).deviceConfigurationInfo.glEsVersion
    }.getOrNull() ?: ""
}
