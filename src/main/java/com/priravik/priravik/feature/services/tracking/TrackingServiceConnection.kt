/*
 * One-shot connection: as soon as the service binds, it stops tracking and unbinds itself.
 */
package com.priravik.priravik.feature.services.tracking

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder

internal class TrackingServiceConnection(
        private val context: Context
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        // A binder of another type gives null, so nothing stops, yet the connection is still
        // unbound.
        val binder = service as? TrackingService.LocalBinder
        binder?.service?.stopTracking()
        context.unbindService(this)
    }

    override fun onServiceDisconnected(name: ComponentName?) { }
}
