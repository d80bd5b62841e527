/*
 * Shows route addresses as cards in a RecyclerView: setItems fills the adapter's list,
 * onCreateViewHolder inflates each card and BraroTorViewHolder.bind fills it and passes row clicks
 * to onItemClick.
 */
package brarotor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.address.model.RouteAddress
import ui.binding2.CardItemBinding2

class BraroTorAdapter(
    private val onItemClick: (Int, RouteAddress) -> Unit
) :
    RecyclerView.Adapter<BraroTorViewHolder>() {

    val items = ArrayList<BraroTorItem>()

    override fun onBindViewHolder(holder: BraroTorViewHolder, position: Int) {
        items.getOrNull(position)?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BraroTorViewHolder {
        val binding = CardItemBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
        return BraroTorViewHolder(binding, onItemClick)
    }

    fun setItems(list: List<BraroTorItem>) {
        items.clear()
        items.addAll(list)
        // Replaces the whole list, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
}
