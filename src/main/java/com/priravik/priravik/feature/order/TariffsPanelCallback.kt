/*
 * Turns a tariffs-panel pick into a coroutine on the fragment that loads the tariffs and
 * recalculates.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import kotlinx.coroutines.launch

class TariffsPanelCallback(
    private val fragment: OrderPanelFragment,
) : TariffsPanel.OnTariffSelectedListener {

    override fun onTariffSelected(
        tariffs: List<Tariff>?,
        carrier: Carrier?,
    ) {
        // The listener returns at once, and the work runs in the launched coroutine.
        fragment.launch {
            TariffSelectedCoroutine(fragment, tariffs, carrier).execute()
        }
    }
}
