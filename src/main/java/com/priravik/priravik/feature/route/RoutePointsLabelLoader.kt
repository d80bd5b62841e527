/*
 * Asks for confirmation with the presenter's route distance text, then opens address search for
 * the step after the current one. It implements a suspending function of CoroutineScope, so an
 * instance can be handed straight to a coroutine builder.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import core.stringmanager.StringManager

internal class RoutePointsLabelLoader(
    private val context: Context,
    private val stringManager: StringManager,
    viewModel: RoutePresenter,
    coroutineScope: CoroutineScope,
    private val launcher: ActivityResultLauncher<Intent>?,
    listener: RoutePointsHelper.RoutePointListener?
) : suspend (CoroutineScope) -> Unit {
    private val presenter = viewModel
    private val scope = coroutineScope
    private val callbacks = listener

    /**
     * The incoming scope is ignored; the later launch uses the scope given to the constructor.
     */
    override suspend fun invoke(p1: CoroutineScope) = load()

    suspend fun load() {
        val text = presenter.getRouteDistanceText(null)
        RoutePointsHelper.showDialogFor(context, stringManager, text) {
            launchExtrasLoad(scope, presenter, context, launcher, callbacks)
        }
    }

    private fun launchExtrasLoad(
        scope: CoroutineScope,
        presenter: RoutePresenter,
        context: Context,
        launcher: ActivityResultLauncher<Intent>?,
        callbacks: RoutePointsHelper.RoutePointListener?
    ) {
        scope.launch {
            // A missing step counts as 0, so the bundle targets step 1; a current step of 2
            // targets step 3.
            val value = presenter.observeRouteStep().value ?: 0
            val intent = presenter.createAddressSearchIntent(context)
            val extras = presenter.getSearchAddressDataBundle(context, value + 1)
            intent.putExtras(extras)
            // With a null launcher the intent is built but not started, yet the callbacks are
            // still disabled.
            launcher?.launch(intent)
            callbacks?.onEnabledChanged(false)
        }
    }
}
