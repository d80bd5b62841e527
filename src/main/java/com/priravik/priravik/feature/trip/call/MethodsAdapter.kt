/*
 * Turns a list of call methods into rows of one shared layout, followed by up to two extra rows: a
 * ticket row and a close row. getItemCount adds one for each enabled extra, and getItemViewType
 * maps positions past the methods to those extras. onBindViewHolder fills the icon, title and
 * subtitle for the row's type and wires its click to the matching AdapterCallback method. The
 * adapter keeps no selection state, so each click is forwarded at once.
 */
package com.priravik.priravik.feature.trip.call

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import calls.iconFor
import app.domain.CallMethod
import res.R.drawable as DrawableRes
import res.R.layout as LayoutIds
import res.R.id as ViewIds
import app.res.StringIds
import app.ui.setVisibleIf as visibleOrInvisible

/**
 * showTicketItem enables the row typed VIEW_TYPE_FOOTER, and showFooterItem enables the row typed
 * VIEW_TYPE_CLOSE.
 */
internal class MethodsAdapter(
    private val methods: List<CallMethod>,
    private val callback: AdapterCallback,
    private val showTicketItem: Boolean,
    private val showFooterItem: Boolean
) : RecyclerView.Adapter<MethodsAdapter.MethodViewHolder>() {
    internal class MethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(ViewIds.iv_icon)
        val title: TextView = itemView.findViewById(ViewIds.tv_title)
        val subtitle: TextView = itemView.findViewById(ViewIds.tv_subtitle)
    }

    interface AdapterCallback {
        fun onMethodSelected(method: CallMethod)
        fun onClose()
        fun onCancel()
    }

    /**
     * viewType is ignored because every row type inflates item_call_method; rows differ only in
     * what onBindViewHolder puts into them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MethodViewHolder {
        return MethodViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LayoutIds.item_call_method, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MethodViewHolder, position: Int) {
        // Click listeners are set again on each bind, so a recycled holder does not keep an
        // earlier row's action.
        when (getItemViewType(position)) {
            VIEW_TYPE_ITEM -> {
                val method = methods[position]
                holder.itemView.setOnClickListener { v: View? ->
                    callback.onMethodSelected(method)
                }
                holder.icon.setImageResource(iconFor(method))
                holder.title.text = method.name
                holder.subtitle.text = method.description
                // The subtitle is shown only when the description is not blank.
                holder.subtitle.visibleOrInvisible(method.description.isNotBlank())
            }

            VIEW_TYPE_FOOTER -> {
                // The ticket row reports through onCancel, not onMethodSelected.
                holder.itemView.setOnClickListener { v: View? ->
                    callback.onCancel()
                }
                holder.icon.setImageResource(DrawableRes.ic_ticket)
                holder.title.setText(StringIds.call_methods_ticket_title)
                holder.subtitle.setText(StringIds.call_methods_ticket_subtitle)
                holder.subtitle.visibleOrInvisible(true)
            }

            VIEW_TYPE_CLOSE -> {
                holder.itemView.setOnClickListener { v: View? ->
                    callback.onClose()
                }
                holder.icon.setImageResource(DrawableRes.ic_clear_dark)
                holder.title.setText(StringIds.call_methods_close_title)
                holder.subtitle.setText(StringIds.call_methods_close_subtitle)
                holder.subtitle.visibleOrInvisible(true)
            }
        }
    }

    override fun getItemCount(): Int {
        // For example, two methods with both flags set give 4 rows.
        var count = methods.size
        if (showTicketItem) {
            count++
        }
        if (showFooterItem) {
            count++
        }
        return count
    }

    // The extra items follow the methods: the ticket item first, then the close item.
    override fun getItemViewType(position: Int): Int {
        // With two methods, positions 0 and 1 are methods. With both flags, position 2 is the
        // ticket row and 3 is the close row. With only showFooterItem, position 2 is the close
        // row.
        return if (position == methods.size && showTicketItem) VIEW_TYPE_FOOTER
        else if (position >= methods.size && showFooterItem) VIEW_TYPE_CLOSE
        else VIEW_TYPE_ITEM
    }

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_FOOTER = 1
        private const val VIEW_TYPE_CLOSE = 2
    }
}
