/*
 * Shows a route-distance message through RoutePointsHelper.showDialogFor, and its callback starts
 * a new coroutine in the given scope that opens address search for the point after index.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import core.stringmanager.StringManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import route.adapter.RouteAdapterItem

internal suspend fun addItem(scope: CoroutineScope, context: Context, stringManager: StringManager, presenter: RoutePresenter, listener: RoutePointsHelper.RoutePointListener?, index: Int, item: RouteAdapterItem, launcher: ActivityResultLauncher<Intent>?) {
    // Passes null instead of an index, while itemClickOuter passes the clicked index for the same
    // message.
    val msg = presenter.getRouteDistanceText(null)
    RoutePointsHelper.showDialogFor(context, stringManager, msg) {
        scope.launch {
            addressSearchResult(listener, context, presenter, index, item, launcher)
        }
    }
}
