/*
 * Supplies RecyclerView's DiffUtil with a comparison of two trip template lists. Rows are matched
 * by template id, and a row counts as unchanged only when its templates are equal.
 */
package favorites

import androidx.recyclerview.widget.DiffUtil
import com.priravik.priravik.struct.TripTemplate

internal class FavoritesDiffCallback(
    private val mOldItems: List<TripTemplate?>,
    private val mNewItems: List<TripTemplate?>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = mOldItems.size

    override fun getNewListSize(): Int = mNewItems.size

    /**
     * Two null slots count as the same item. A null against a non-null never matches, so that row
     * is handled as a removal plus an insertion.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem: TripTemplate? = mOldItems[oldItemPosition]
        val newItem: TripTemplate? = mNewItems[newItemPosition]

        return if (oldItem == null && newItem == null) {
            true
        } else if (oldItem != null && newItem != null) {
            oldItem.templateId == newItem.templateId
        } else {
            false
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem: TripTemplate? = mOldItems[oldItemPosition]
        val newItem: TripTemplate? = mNewItems[newItemPosition]

        return if (oldItem == null && newItem == null) {
            true
        } else if (oldItem != null && newItem != null) {
            // Content uses TripTemplate's equals, so any difference it checks redraws the row even
            // when the id matches.
            oldItem == newItem
        } else {
            false
        }
    }

}
