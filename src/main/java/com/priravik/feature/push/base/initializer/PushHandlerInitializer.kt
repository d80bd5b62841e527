/*
 * Builds the singleton PushHandler and PushDialogHandler early, when androidx.startup runs this
 * initializer. create looks them up through a Hilt entry point on the application component and
 * needs no other initializers first.
 */
package com.priravik.feature.push.base.initializer

import android.content.Context
import androidx.startup.Initializer
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import app.push3.PushDialogHandler
import app.push3.PushHandler

internal class PushHandlerInitializer: Initializer<Unit> {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface PushHandlerEntryPoint {
        val channelManager: PushHandler
        val notificationHandler: PushDialogHandler
    }


    override fun create(context: Context) = initialize(context)

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    fun initialize(context: Context) {
        // fromApplication resolves against the application context, so the Hilt application
        // component must already exist when this runs.
        val entryPoint = dagger.hilt.android.EntryPointAccessors.fromApplication(context, PushHandlerEntryPoint::class.java)
        // Reading both dependencies makes them get created at startup
        entryPoint.channelManager
        entryPoint.notificationHandler
    }
}
