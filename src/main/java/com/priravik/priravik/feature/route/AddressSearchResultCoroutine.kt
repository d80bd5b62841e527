/*
 * Disables the listener's controls, then opens AddressSearchActivity through the launcher with a
 * bundle the presenter builds for the position after index.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import route.adapter.RouteAdapterItem

internal suspend fun addressSearchResult(
    listener: RoutePointsHelper.RoutePointListener?,
    context: Context,
    presenter: RoutePresenter,
    index: Int,
    item: RouteAdapterItem,
    launcher: ActivityResultLauncher<Intent>?
) {
    listener?.onEnabledChanged(false)
    val i = Intent(context, AddressSearchActivity::class.java)
    // The presenter gets index + 1, so for index 2 the bundle is built for 3; itemClick passes
    // index unchanged.
    val bundle = presenter.getSearchAddressDataBundle(context, index + 1, item)
    i.putExtras(bundle)
    // With a null launcher no screen opens, but onEnabledChanged(false) has already run.
    launcher?.launch(i)
}
