/*
 * Uses a String flow only as a trigger: the emitted value is ignored, and each emission re-applies
 * the tariff category that is selected at that moment.
 */
package com.priravik.priravik.feature.order

import kotlinx.coroutines.flow.FlowCollector

import app.vendor.isPriravik as isVendorSpecific

@Suppress("ktlint:standard:function-naming", "FunctionName")
class OrderPanelFragmentCarTariffCollector(
    private val fragment: OrderPanelFragment
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        val dataset = fragment.tariffsViewModel.tariffsState.value
        val category = dataset?.selectedCategory
        // The dataset or category being null, isVendorSpecific returning true, or any other code
        // skips the call; for example, code "BIKE" does nothing.
        if (!isVendorSpecific(fragment.buildConfiguration) && category != null && category.code == "CAR") {
            fragment.onTariffSelected(category)
        }
    }
}
