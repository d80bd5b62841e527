/*
 * Startup initializer with no dependencies that creates the MapLibre instance when the app starts
 * and ignores any exception thrown while doing so.
 */
package com.priravik.feature.map.maplibre

import android.content.Context
import androidx.startup.Initializer
import org.maplibre.android.MapLibre

class MapStartupInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        initializeMapLibre(context)
    }

    fun initializeMapLibre(context: Context) {
        runCatching { MapLibre.getInstance(context) }
    }
}
