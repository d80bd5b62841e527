/*
 * Shows a fixed list of AuthCodeTypeResult entries in a RecyclerView, each row with its name and
 * icon, and passes the tapped entry to onItemSelected.
 */
package app.auth

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import authcode2.AuthCodeTypeResult
import ui.binding2.ListItemBinding

class ItemListAdapter(
    private val data: List<AuthCodeTypeResult>,
    private val onItemSelected: (AuthCodeTypeResult) -> Unit
) : RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val binding = ListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = data[position]
        // Each bind sets a new listener that captures this item, so a recycled holder never
        // reports the entry it showed before.
        holder.binding.root.setOnClickListener {
            onItemSelected(item)
        }

        holder.binding.titleView.text = item.name
        holder.binding.iconView.setImageDrawable(item.getIcon(holder.itemView.context))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ItemViewHolder(val binding: ListItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
