/*
 * Shows tariffs as rows and passes a tapped row's tariff to the callback. The selected tariff and
 * carrier decide which row shows the carrier name as a subtitle and which rows get the selected
 * background. The enabled flag dims and disables every row. Each setter updates state and then
 * calls notifyDataSetChanged, so every visible row is rebound with the new values.
 */
package carriers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lifecycle.ContextColors
import design.R.drawable as DrawableRes
import resources.R.layout as LayoutIds
import resources.R.id as ViewIds
import app.ui.setInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.setVisible
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.tools.ViewExtension

class CarriersAdapter(val callback: OnTariffClickListener) :
    RecyclerView.Adapter<CarriersAdapter.TariffViewHolder>() {

    companion object {
        /**
         * Used for rows whose classId matches the selected tariff; those rows are bound with the
         * selected background.
         */
        private const val VT_ANIMATION = 0
        private const val VT_DEFAULT = 1
    }

    private val list: MutableList<Tariff> = ArrayList()
    private var selectedTariff: Tariff? = null
    var selectedCarrier: Carrier? = null
    private var enabled = true

    interface OnTariffClickListener {
        fun onTariffClick(tariff: Tariff?)
    }

    /**
     * Found with equals, so it is -1 when no tariff is selected or the selected one is not in the
     * list.
     */
    val indexOfSelectedTariff: Int
        get() = list.indexOf(selectedTariff)

    fun selectedPosition(): Int = indexOfSelectedTariff

    class TariffViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val title : TextView = itemView.findViewById(ViewIds.tariffTitle)
        val subtitle : TextView = itemView.findViewById(ViewIds.tariffSubtitle)
        var image : ImageView = itemView.findViewById(ViewIds.tariffImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffViewHolder {
        val layout = LayoutInflater
            .from(parent.context)
            .inflate(LayoutIds.itemCarrierTariff, parent, false)

        val holder = TariffViewHolder(layout)
        // The position is read at click time, not at bind time, so a recycled holder reports the
        // tariff it currently shows.
        holder.itemView.setOnDebouncedClickListener {
            onItemClicked(holder, this, it)
        }
        return holder
    }

    private fun onItemClicked(holder: TariffViewHolder, adapter: CarriersAdapter, view: View?) {
        val position = holder.adapterPosition
        // NO_POSITION occurs while the row is being removed or is not yet laid out; such taps are
        // dropped.
        if (position != RecyclerView.NO_POSITION) {
            adapter.callback.onTariffClick(adapter.list[position])
        }
    }

    override fun onBindViewHolder(holder: TariffViewHolder, position: Int) {
        val tariff = list[position]

        // Disabled rows are drawn at 40% opacity and the row view itself is disabled.
        if (enabled) {
            holder.itemView.alpha = 1f
            holder.itemView.isEnabled = true
        } else {
            holder.itemView.alpha = 0.4f
            holder.itemView.isEnabled = false
        }

        holder.title.text = tariff.name
        holder.image.setImageResource(tariff.getVehicleType())

        val carrier: Carrier? = selectedCarrier
        // The subtitle appears only on the row equal to the selected tariff, and only when a
        // carrier is also set.
        if (carrier != null && selectedTariff == tariff) {
            holder.subtitle.text = carrier.name
            holder.subtitle.setVisible()
        } else {
            holder.subtitle.text = ""
            holder.subtitle.setInvisible()
        }

        val viewType: Int = getItemViewType(position)
        val view = holder.itemView
        // The background follows getItemViewType, which compares classId rather than equality, so
        // every row sharing the selected classId is highlighted.
        when (viewType) {
            VT_ANIMATION -> ViewExtension.setBackground(view, ContextColors.getDrawable(view.context, DrawableRes.tariffSelectedBackground))
            VT_DEFAULT -> ViewExtension.setBackground(view, ContextColors.getDrawable(view.context, DrawableRes.tariffBackground))
        }
    }

    fun getSelectedTariff(): Tariff? {
        return selectedTariff
    }

    fun setSelection(selectTariff: Tariff?, selectOption: Carrier?) {
        selectedTariff = selectTariff
        selectedCarrier = selectOption
        this.notifyDataSetChanged()
    }

    fun setItemsEnabled(enabled: Boolean) {
        this.enabled = enabled
        this.notifyDataSetChanged()
    }

    /**
     * Items are copied into the internal list, so later changes to the caller's list are not shown
     * until this is called again.
     */
    fun setTariffs(tariffs: List<Tariff>, enabled: Boolean) {
        list.clear()
        list.addAll(tariffs)
        this.enabled = enabled
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int): Int {
        // Out-of-range positions fall back to the default type instead of throwing.
        if (position < 0 || position >= list.size) {
            return VT_DEFAULT
        }
        val tariff: Tariff = list[position]
        return if (selectedTariff != null && tariff.classId == selectedTariff?.classId) VT_ANIMATION else VT_DEFAULT
    }
}
