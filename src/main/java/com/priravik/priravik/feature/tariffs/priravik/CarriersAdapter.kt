/*
 * Binds a list of carriers into rows for a RecyclerView and reports a tapped row to a listener.
 * setCarriers replaces the list and the highlighted id and drops any prices, so invalidatePrices
 * has to be called after it for prices to show against the new list. Each bind reads the current
 * list, selected id and price map, and sets every row property, because row views are reused.
 */
package com.priravik.priravik.feature.tariffs.priravik

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.struct.Carrier
import com.priravik.tools.ViewExtension
import app.lifecycle.ContextColors as ContextDrawables
import res.R.drawable as Drawables
import ride.pricing.CalculatePrices
import res.R.layout as LayoutIds
import res.R.id as ViewIds

class CarriersAdapter(private val listener: CarrierSelectListener) :
    RecyclerView.Adapter<CarriersAdapter.CarrierViewHolder>() {

    private var carriers: List<Carrier> = emptyList()
    /**
     * Rows whose carrier id equals this value get the highlight background.
     */
    private var selectedCarrierId = 0
    /**
     * Prices are keyed by the carrier id as text, so a carrier with id 12 shows the price stored
     * under "12".
     */
    private var prices: Map<String, CalculatePrices> = emptyMap()

    fun invalidatePrices(prices: Map<String, CalculatePrices>) {
        this.prices = prices
        notifyDataSetChanged()
    }

    fun setCarriers(carriers: List<Carrier>, selectedCarrierId: Int) {
        this.carriers = carriers
        prices = emptyMap()
        this.selectedCarrierId = selectedCarrierId
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CarrierViewHolder, position: Int) {
        val carrier = carriers[position]
        // The background is set to null for other rows so a recycled view does not keep an earlier
        // highlight.
        holder.itemView.background =
            if (carrier.carrierId == selectedCarrierId) ContextDrawables.getDrawable(holder.itemView.context, Drawables.selectedCarrierBackground) else null
        holder.titleView.text = carrier.name
        if (!TextUtils.isEmpty(carrier.description)) {
            holder.subtitleView.text = carrier.description
            ViewExtension.setVisibility(holder.subtitleView, View.VISIBLE)
        } else {
            ViewExtension.setVisibility(holder.subtitleView, View.GONE)
        }
        if (prices.containsKey(carrier.carrierId.toString())) {
            holder.priceView.visibility = View.VISIBLE
            holder.priceView.text = prices[carrier.carrierId.toString()]?.price
        } else {
            // INVISIBLE rather than GONE keeps the price's space in the row, so rows without a
            // price keep the same layout as rows with one.
            holder.priceView.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarrierViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.carrierItem, parent, false)
        val viewHolder = CarrierViewHolder(view)

        viewHolder.itemView.setOnClickListener {
            // The position is read at tap time. It is NO_POSITION while the holder is not bound to
            // an item or adapter updates are pending, and indexing the list with it would fail.
            val adapterPosition = viewHolder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.onCarrierSelected(carriers[adapterPosition])
            }
        }

        return viewHolder
    }

    override fun getItemCount(): Int {
        return carriers.size
    }

    interface CarrierSelectListener {
        fun onCarrierSelected(carrier: Carrier)
    }

    inner class CarrierViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var titleView: TextView
            private set
        var subtitleView: TextView
            private set
        var priceView: TextView
            private set

        init {
            titleView = itemView.findViewById(ViewIds.carrierTitle)
            subtitleView = itemView.findViewById(ViewIds.carrierSubtitle)
            priceView = itemView.findViewById(ViewIds.carrierPrice)
        }
    }
}
