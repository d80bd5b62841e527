/*
 * Opens the price details panel. It resolves the panel title, asks the trip view model to build
 * the panel with a listener bound to the activity, then adds that panel as a fragment.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel
import kotlinx.coroutines.CoroutineScope
import app.res.StringIds
import core.stringmanager.StringRequest
import core.stringmanager.StringResult

internal class PriceContentClickCoroutine(private val activity: EditTripActivity) {
  suspend operator fun invoke(scope: CoroutineScope) {
    val vm = activity.tripViewModel
    val listener = PriceDetailsListener(activity)
    // Plain text is used as is, other text is converted; anything else gives an empty title
    val title = when (val result = activity.stringManager.resolve(StringRequest.ResourceId(StringIds.priceDetailsTitle))) {
      is StringResult.Resource -> result.value
      is StringResult.Remote -> result.value.toString()
      else -> ""
    }
    // The view model may return null; in that case no fragment transaction is started and nothing
    // is shown.
    val priceDetailsPanel: PriceDetailsPanel? = vm.getPriceDetailsPanel(
            listener,
            title
    )
    // commit() schedules the transaction instead of running it at once, so the panel is added on a
    // later main-thread pass.
    priceDetailsPanel?.let {
      activity.supportFragmentManager
              .beginTransaction()
              .add(it, "price_details")
              .commit()
    }
  }
}
