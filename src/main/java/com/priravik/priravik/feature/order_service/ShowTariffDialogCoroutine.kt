/*
 * Loads tariffs into the fragment's section state for the given carrier, then has the view model
 * recalculate.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff

suspend fun showTariffDialogCoroutine(fragment : OrderServiceFragment, tariff : Tariff?, carrier : Carrier?) {
    val sectionState = OrderServiceFragment.getSectionState(fragment)
    val context = fragment.requireContext()
    // A given tariff is wrapped in a one-element list. A null tariff passes null, not an empty
    // list.
    val tariffs = if(tariff == null) null else mutableListOf(tariff)
    sectionState.loadTariffs(context, tariffs, carrier)
    OrderServiceFragment.getViewModel(fragment).recalculate()
}
