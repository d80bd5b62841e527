/*
 * Shows a fixed list of top-up method types as RecyclerView rows, each displaying the type's name,
 * and reports a tapped row's type to an optional listener.
 */
package com.priravik.priravik.feature.calsavo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.feature.calsavo.models.TopUpMethodTypeDataset
import res.R.layout as LayoutIds
import res.R.id as ViewIds

class TopUpTypesAdapter(
    private val items: List<TopUpMethodTypeDataset>,
    private val listener: OnTypeClickListener?,
) : RecyclerView.Adapter<TopUpTypesAdapter.TypeViewHolder>() {

    /**
     * Receives the dataset of the row whose container was tapped.
     */
    interface OnTypeClickListener {
        fun onTypeSelected(type: TopUpMethodTypeDataset)
    }

    class TypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: View = itemView.findViewById(ViewIds.container)
        val nameView: TextView = itemView.findViewById(ViewIds.name)
    }

    override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
        // getOrNull returns early for an out-of-range position instead of throwing, which leaves
        // the holder's previous content in place.
        val item = items.getOrNull(position) ?: return
        // The click listener is set again on every bind, so a recycled holder reports the item it
        // now shows; a null listener makes taps do nothing.
        holder.container.setOnClickListener { listener?.onTypeSelected(item) }
        holder.nameView.text = item.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder =
        TypeViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LayoutIds.row_calsavo_wallet_top_up_type, parent, false)
        )

    override fun getItemCount(): Int = items.size
}
