package adapters

import androidx.recyclerview.widget.DiffUtil

/**
 * Cards match by payment and binding. When only the selection differs, the new isActive is the
 * payload, which ItemSelectionAdapter binds without a full rebind.
 */
class SuggestedCardDiffCallback : DiffUtil.ItemCallback<SuggestedCardItem>() {

    override fun areItemsTheSame(oldItem: SuggestedCardItem, newItem: SuggestedCardItem): Boolean =
        oldItem.paymentId == newItem.paymentId && oldItem.bindingId == newItem.bindingId

    override fun areContentsTheSame(oldItem: SuggestedCardItem, newItem: SuggestedCardItem): Boolean =
        oldItem == newItem

    override fun getChangePayload(oldItem: SuggestedCardItem, newItem: SuggestedCardItem): Any? =
        if (oldItem.copy(isActive = newItem.isActive) == newItem) newItem.isActive else null
}
