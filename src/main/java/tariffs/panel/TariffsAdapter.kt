/*
 * Shows tariff items in a RecyclerView and diffs each submitted list with TariffDiffCallback. Rows
 * that arrive with payloads get only the matching partial updates, and all other rows get a full
 * bind. Each new holder receives the shared string manager and both click callbacks.
 */
package tariffs.panel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import core.stringmanager.StringManager
import tariffs.panel.model.TariffItem
import ui.binding2.CheckableCardItemBinding

class TariffsAdapter(
    private val stringManager: StringManager,
    private val onTariffClicked: ((TariffItem) -> Unit),
    private val onDescriptionClicked: ((TariffItem) -> Unit)
) : ListAdapter<TariffItem, TariffViewHolder>(TariffDiffCallback()) {

    override fun onBindViewHolder(holder: TariffViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * RecyclerView can merge several payload lists for one row. Each TariffPayload is applied in
     * order and other objects are skipped, so a row with only unknown payloads is not updated at
     * all.
     */
    override fun onBindViewHolder(holder: TariffViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads may arrive as lists of changes; flatten them into single changes
        val flatten = payloads.flatMap { payload ->
            when (payload) {
                is Iterable<*> -> payload
                else -> listOf(payload)
            }
        }
        if (flatten.isNotEmpty()) {
            flatten.forEach { payload ->
                when (val tariffPayload = payload as? TariffPayload) {
                    is TariffPayload.DeliveryTimeChanged -> {
                        holder.bindCount(tariffPayload.deliveryTime ?: 0)
                    }
                    is TariffPayload.PriceChanged -> {
                        holder.bindPrice(tariffPayload.price, tariffPayload.minPrice, true)
                    }
                    is TariffPayload.SelectionChanged -> {
                        holder.updateSelection(tariffPayload.selected, tariffPayload.checkBoxVisible)
                    }
                    else -> Unit
                }
            }
        } else {
            // An empty payload list means a full rebind, including when the diff callback returned
            // an empty change list.
            onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffViewHolder {
        val binding = CheckableCardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TariffViewHolder(stringManager, binding, onDescriptionClicked, onTariffClicked)
    }
}
