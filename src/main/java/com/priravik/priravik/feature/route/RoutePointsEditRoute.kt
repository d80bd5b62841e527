package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import core.stringmanager.StringManager
import kotlinx.coroutines.CoroutineScope

/**
 * The "to" point's click: opens the edit-route panel for a longer route, else edits point 1.
 */
internal class RoutePointsEditRoute(
    private val presenter: RoutePresenter,
    private val context: Context,
    private val stringManager: StringManager,
    private val callbacks: RoutePointsHelper.RoutePointListener?,
    private val fragmentManager: FragmentManager,
    private val scope: CoroutineScope,
    private val launcher: ActivityResultLauncher<Intent>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) =
        RoutePointsHelper.setupRoutePointClick(context, presenter, stringManager, callbacks, fragmentManager, launcher, scope)
}
