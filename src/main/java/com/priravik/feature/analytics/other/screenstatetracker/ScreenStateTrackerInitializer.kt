/*
 * At app startup, fetches the ScreenSessionTracker from the Hilt singleton graph through an
 * entry-point interface and calls register with the context; create only delegates to
 * initializeScreenStateTracker.
 */
package com.priravik.feature.analytics.other.screenstatetracker

import android.content.Context
import androidx.startup.Initializer
import entrypoint.EntryPointLookup
import session.ScreenSessionTracker

internal class ScreenStateTrackerInitializer : Initializer<Unit> {
    /**
     * No other initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        initializeScreenStateTracker(context)
    }

    fun initializeScreenStateTracker(context: Context) {
        EntryPointLookup.get(context, ScreenStateTrackerDependencies::class.java)
            .screenStateTracker
            .register(context)
    }

    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface ScreenStateTrackerDependencies {
        val screenStateTracker: ScreenSessionTracker
    }
}
