/*
 * Shows a list of key/value pairs as text rows and reports a tapped row's pair to the
 * ItemClickListener given at construction. The list may be null, in which case the adapter reports
 * zero rows and binds nothing. onCreateViewHolder inflates each row, TextHolder keeps its label
 * view, and onBindViewHolder fills that label and sets the click handler for the row's current
 * pair.
 */
package adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.result.KeyValue
import app.ui.setOnDebouncedClickListener
import resources.R.layout as LayoutIds
import resources.R.id as ViewIds

open class ActionListAdapter(
    private var items: MutableList<KeyValue>?,
    private val callback: ItemClickListener
) : RecyclerView.Adapter<ActionListAdapter.TextHolder>() {

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
        if (items != null) {
            val item = items!![position]
            // The "close" entry is shown in bold.
            if ("close" == item.key) {
                holder.label.setTypeface(holder.label.typeface, 1)
            } else {
                // Holders are reused, so a row that was bold for the close entry must be reset to
                // normal here, or it would stay bold when rebound to another entry.
                holder.label.setTypeface(Typeface.create(holder.label.typeface, Typeface.NORMAL))
            }
            holder.label.text = item.value
            holder.itemView.setOnDebouncedClickListener { callback.onItemClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
        return TextHolder(
            LayoutInflater.from(parent.context).inflate(
                LayoutIds.actionListItem, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    inner class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(ViewIds.itemText)
    }

    interface ItemClickListener {
        fun onItemClick(keyValue: KeyValue)
    }
}
