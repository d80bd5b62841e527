/*
 * Confirms with distance text for index 0, then opens address search for the start point and the
 * edit screen for point 0 with the stored text, which may be null. The incoming coroutine scope is
 * ignored in favour of the constructor's.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import core.stringmanager.StringManager

internal class RoutePointsStartLoader(
    private val context: Context,
    private val stringManager: StringManager,
    viewModel: RoutePresenter,
    coroutineScope: CoroutineScope,
    private val launcher: ActivityResultLauncher<Intent>?,
    listener: RoutePointsHelper.RoutePointListener?,
    private val text: String?
) : suspend (CoroutineScope) -> Unit {
    private val presenter = viewModel
    private val scope = coroutineScope
    private val callbacks = listener

    override suspend fun invoke(p1: CoroutineScope) = load()

    suspend fun load() {
        val message = presenter.getRouteDistanceText(0)
        RoutePointsHelper.showDialogFor(context, stringManager, message) {
            launchStartIntent(scope, presenter, context, launcher, callbacks, text)
        }
    }

    private fun launchStartIntent(
        scope: CoroutineScope,
        presenter: RoutePresenter,
        context: Context,
        launcher: ActivityResultLauncher<Intent>?,
        callbacks: RoutePointsHelper.RoutePointListener?,
        text: String?
    ) {
        // Unlike the label loader, the step is fixed at 0 rather than derived from the observed
        // route step.
        scope.launch {
            val intent = presenter.createAddressSearchIntent(context)
            val extras = presenter.getSearchAddressDataBundle(context, 0)
            intent.putExtras(extras)
            // onPointChanged is not called here; openEditPointScreen(0, text) runs even when the
            // launcher is null.
            launcher?.launch(intent)
            callbacks?.openEditPointScreen(0, text)
        }
    }
}
