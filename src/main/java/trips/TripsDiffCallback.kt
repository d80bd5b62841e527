/*
 * Compares two snapshots of the trips adapter's list for DiffUtil. Rows are matched by trip id. A
 * row counts as changed when its items differ, when the new item is a trip named "DRIVER_SET", or
 * when the flag values differ.
 */
package trips

import androidx.recyclerview.widget.DiffUtil
import com.priravik.priravik.ui.adapters.TripsAdapter

class TripsDiffCallback(
        private val oldItems: List<TripsAdapter.ListItem>,
        private val newItems: List<TripsAdapter.ListItem>,
        private val oldFlags: Int,
        private val newFlags: Int):  DiffUtil.Callback(){

    override fun areContentsTheSame(old_pos: Int, new_pos: Int): Boolean {
        val nti: String? = (newItems.getOrNull(new_pos) as? TripsAdapter.TripItem)?.name

        // Any difference between oldFlags and newFlags marks every row as changed, so all rows
        // rebind. A new trip named "DRIVER_SET" is never reported as unchanged.
        return (
                oldItems.getOrNull(old_pos) == newItems.getOrNull(new_pos) &&
                "DRIVER_SET" != nti &&
                oldFlags == newFlags
                )
    }

    // Items are the same when their trip ids match (non-trip items have no id)
    override fun areItemsTheSame(old_pos: Int, new_pos: Int): Boolean {
        val oti: Long? = (oldItems.getOrNull(old_pos) as? TripsAdapter.TripItem)?.id
        val nti: Long? = (newItems.getOrNull(new_pos) as? TripsAdapter.TripItem)?.id
        // Two non-trip items both give null here, so any such pair counts as the same item.
        return oti == nti
    }

    override fun getOldListSize(): Int = oldItems.size
    override fun getNewListSize(): Int = newItems.size


}
