/*
 * Makes sure the AppSessionTracker is provided at app startup by reading it from the Hilt
 * singleton graph through the AppLaunchDependencies entry point; create only delegates to
 * initializeAppLaunch, and nothing else is done with the tracker.
 */
package com.priravik.feature.applaunch.initializer

import android.content.Context
import androidx.startup.Initializer
import entrypoint.EntryPointLookup
import session2.AppSessionTracker

/**
 * initializes the app launch handler.
 */
internal class AppLaunchInitializer : Initializer<Unit> {
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        initializeAppLaunch(context)
    }

    fun initializeAppLaunch(context: Context) {
        val dependencies = EntryPointLookup.get(context, AppLaunchDependencies::class.java)
        // Resolving the handler is enough to create it
        @Suppress("UNUSED_VARIABLE") val appLaunchHandler = dependencies.appLaunchHandler
    }

    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface AppLaunchDependencies {
        /**
         * Declared on a SingletonComponent entry point, so the tracker comes from the
         * application-level graph.
         */
        val appLaunchHandler: AppSessionTracker
    }
}
