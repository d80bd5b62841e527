/*
 * Registers the app-open tracker at startup. App Startup calls create, which fetches the singleton
 * OpenApplicationTracker through a Hilt entry point and calls observeLifecycle on it.
 */
package com.priravik.feature.analytics.other.openapplicationtracker

import android.content.Context
import androidx.startup.Initializer
import app.analytics2.OpenApplicationTracker
import dagger.hilt.android.EntryPointAccessors

class OpenApplicationTrackerInitializer : Initializer<Unit> {

    /**
     * With no dependencies, App Startup imposes no order relative to other initializers.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        initTracker(context)
    }

    fun initTracker(context: Context) {
        EntryPointAccessors.fromApplication(context, OpenApplicationTrackerDependencies::class.java).tracker.observeLifecycle()
    }

    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface OpenApplicationTrackerDependencies {
        val tracker: OpenApplicationTracker
    }
}
