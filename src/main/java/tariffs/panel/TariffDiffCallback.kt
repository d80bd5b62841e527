/*
 * Tells a RecyclerView list differ which tariff rows are the same entry, matched by id, and
 * whether their contents changed. For changed rows it builds a list of partial updates, so only
 * the price, selection or delivery-time views are rebound.
 */
package tariffs.panel

import androidx.recyclerview.widget.DiffUtil
import tariffs.panel.model.TariffItem

class TariffDiffCallback : DiffUtil.ItemCallback<TariffItem>() {

    override fun areContentsTheSame(oldItem: TariffItem, newItem: TariffItem): Boolean =
        oldItem == newItem

    override fun areItemsTheSame(oldItem: TariffItem, newItem: TariffItem): Boolean =
        oldItem.id == newItem.id

    /**
     * The list is returned even when empty, for example when only the name changed; the adapter
     * then finds no payloads and does a full rebind.
     */
    override fun getChangePayload(oldItem: TariffItem, newItem: TariffItem): Any? {
        val payload = mutableListOf<Any>()
        if (oldItem.price != newItem.price || oldItem.minPrice != newItem.minPrice) {
            payload.add(TariffPayload.PriceChanged(newItem.price, newItem.minPrice))
        }
        if (oldItem.selected != newItem.selected || oldItem.multiTariffsEnabled != newItem.multiTariffsEnabled) {
            payload.add(TariffPayload.SelectionChanged(newItem.selected, newItem.multiTariffsEnabled))
        }
        if (newItem.price != null && oldItem.deliveryTime != newItem.deliveryTime) {
            payload.add(TariffPayload.DeliveryTimeChanged(newItem.deliveryTime))
        }
        return payload
    }
}
