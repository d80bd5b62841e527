/*
 * At startup, gets the singleton ScreenAnalyticsTracker through a Hilt entry point and calls
 * register on it each time create runs.
 */
package com.priravik.feature.analytics.other.openscreentracker

import android.content.Context
import androidx.startup.Initializer
import app.analytics.lifecycle.ScreenAnalyticsTracker
import dagger.hilt.android.EntryPointAccessors

class OpenScreenTrackerInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        initTracker(context)
    }

    fun initTracker(context: Context) {
        EntryPointAccessors.fromApplication(context, OpenScreenTrackerDependencies::class.java).screenTracker.register()
    }

    /**
     * This entry point lets an object that App Startup creates read a binding from the Hilt
     * singleton component.
     */
    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface OpenScreenTrackerDependencies {
        val screenTracker: ScreenAnalyticsTracker
    }
}
