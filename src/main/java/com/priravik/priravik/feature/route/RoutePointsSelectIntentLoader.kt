/*
 * Opens address search for point index 1, which is fixed and does not depend on the route state.
 * Launching is skipped when the launcher is null, but onPointChanged(1) is still reported.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

internal class RoutePointsSelectIntentLoader(
    private val presenter: RoutePresenter,
    private val context: Context,
    private val launcher: ActivityResultLauncher<Intent>?,
    private val callbacks: RoutePointsHelper.RoutePointListener?
) {

    suspend fun load() {
        val intent = presenter.createAddressSearchIntent(context)
        val extras = presenter.getSearchAddressDataBundle(
            context,
            1
        )
        intent.putExtras(extras)
        launcher?.launch(intent)
        callbacks?.onPointChanged(1)
    }
}
