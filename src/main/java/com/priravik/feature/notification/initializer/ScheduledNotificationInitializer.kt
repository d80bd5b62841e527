/*
 * Startup initializer with no dependencies. At app start it resolves the
 * ScheduledNotificationManager through a Hilt entry point, which creates the manager, and then
 * discards the returned instance.
 */
package com.priravik.feature.notification.initializer

import android.content.Context
import entrypoint.EntryPointLookup
import app.notification2.ScheduledNotificationManager
import androidx.startup.Initializer

class ScheduledNotificationInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        initialize(context)
    }

    fun initialize(context: Context) {
        // Resolving the scheduler from the dependency graph is enough to create it.
        EntryPointLookup
            .lookup(context, ScheduledNotificationProvider::class.java)
            .scheduler
    }

    /**
     * Entry point on the singleton component, needed because Startup builds initializers without
     * injecting them.
     */
    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface ScheduledNotificationProvider {
        val scheduler: ScheduledNotificationManager
    }
}
