/*
 * Shows SuggestedCardItem rows as inflated radio-option views, with list diffs computed by
 * SuggestedCardDiffCallback. Each full bind hands the item and onItemSelected to the holder, while
 * a Boolean payload only flips the row's selected state.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import ui.binding2.RadioOptionBinding

class ItemSelectionAdapter(
    private val onItemSelected: (SuggestedCardItem) -> Unit,
) : ListAdapter<SuggestedCardItem, SuggestedCardHolder>(SuggestedCardDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestedCardHolder {
        val binding = RadioOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SuggestedCardHolder(binding)
    }

    override fun onBindViewHolder(
        holder: SuggestedCardHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only a Boolean first payload takes the partial path; an empty payload list gives null
        // and falls through to the full bind.
        payloads.firstOrNull().let { payload ->
            if (payload is Boolean) {
                holder.setSelected(payload)
            } else {
                onBindViewHolder(holder, position)
            }
        }
    }

    override fun onBindViewHolder(holder: SuggestedCardHolder, position: Int) {
        val item: SuggestedCardItem? = getItem(position)
        if (item != null) {
            holder.bind(item, onItemSelected)
        }
    }
}
