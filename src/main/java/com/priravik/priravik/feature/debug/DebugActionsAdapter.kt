/*
 * A RecyclerView adapter that shows a list of debug actions, each as a row with an icon, a title,
 * a subtitle and a divider. onCreateViewHolder inflates a row and the holder looks up its child
 * views once. Every view lookup may be null, so a row layout that lacks a view just skips that
 * part. Clicks on a row go through onItemClicked to the ActionListener, which receives the bound
 * Item.
 */
package com.priravik.priravik.feature.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.setGone as hide
import app.ui.setVisible as show
import app.ui.setVisibleIf as showIf
import res.R.layout as LayoutIds
import res.R.id as ViewIds

class DebugActionsAdapter(
    private var items: List<Item>,
    private val callback: ActionListener
) :
    RecyclerView.Adapter<DebugActionsAdapter.ActionViewHolder>() {

    class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: ViewGroup? = itemView.findViewById(ViewIds.actionContainer)
        val divider: View? = itemView.findViewById(ViewIds.actionDivider)
        val iconView: ImageView? = itemView.findViewById(ViewIds.actionIcon)
        val titleView: TextView? = itemView.findViewById(ViewIds.actionTitle)
        val subtitleView: TextView? = itemView.findViewById(ViewIds.actionSubtitle)
    }

    /**
     * usedCount is a function, not a stored number, so its value is read again each time the row
     * is bound.
     */
    data class Item(
        val id: Int,
        val icon: Int,
        val title: String,
        val subtitle: String,
        val usedCount: () -> Int,
    )

    interface ActionListener {
        fun onItemClick(item: Item)
    }


    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        // A position outside the list binds nothing, so the row keeps whatever a recycled view
        // last showed.
        items.getOrNull(position)?.let { item ->
            holder.container?.setOnClickListener {
                onItemClicked(this, item, it)
            }
            // The divider shows only when the action has been used, for example a count of 3, and
            // hides for 0; the count is refreshed only when the row is rebound.
            holder.divider?.showIf(item.usedCount.invoke() != 0)
            holder.iconView?.setImageResource(item.icon)
            holder.titleView?.text = item.title
            holder.subtitleView?.text = item.subtitle

            // Visibility follows the text actually set, so an empty title or subtitle hides its
            // view instead of leaving a blank gap.
            if (!holder.titleView?.text.isNullOrEmpty()) {
                holder.titleView.show()
            } else {
                holder.titleView.hide()
            }
            if (!holder.subtitleView?.text.isNullOrEmpty()) {
                holder.subtitleView.show()
            } else {
                holder.subtitleView.hide()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        return ActionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                LayoutIds.debugActionItem,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = items.size

    private fun onItemClicked(adapter: DebugActionsAdapter, item: Item, view: View) {
        adapter.callback.onItemClick(item)
    }

}
