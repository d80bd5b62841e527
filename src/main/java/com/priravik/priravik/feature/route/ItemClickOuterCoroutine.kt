/*
 * Shows the route-distance text for the clicked index through RoutePointsHelper.showDialogFor. The
 * callback launches itemClick in the given scope, forwarding every argument except scope
 * unchanged.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import core.stringmanager.StringManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import route.adapter.RouteAdapter
import route.adapter.RouteAdapterItem
import kotlin.jvm.internal.Ref

internal suspend fun itemClickOuter(scope: CoroutineScope, item: RouteAdapterItem, listener: RoutePointsHelper.RoutePointListener?, presenter: RoutePresenter, context: Context, index: Int, launcher: ActivityResultLauncher<Intent>?, fragmentManager: FragmentManager, stringManager: StringManager, adapter: Ref.ObjectRef<RouteAdapter?>) {
    val msg = presenter.getRouteDistanceText(index)
    RoutePointsHelper.showDialogFor(context, stringManager, msg) {
        // itemClick runs as its own coroutine in scope, so itemClickOuter does not wait for it to
        // finish.
        scope.launch {
            itemClick(item, listener, presenter, context, index, launcher, fragmentManager, stringManager, adapter)
        }
    }
}
