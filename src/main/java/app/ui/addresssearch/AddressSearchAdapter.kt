/*
 * Drives a RecyclerView of address search results. Row 0 is always the order-without-address
 * header. The rows after it are either one row per result, or a single message row when there are
 * no results and the query is not blank. updateResults replaces the data and redraws every row.
 * setGeoOptions changes only the header's flags and refreshes just that row.
 */
package app.ui.addresssearch

import address.views.AddressViewHolder
import address.views.MessageViewHolder
import address.views.OrderWithoutAddressViewHolder
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.address.model.RouteAddress
import com.priravik.priravik.feature.address_search.AddressSearchResultItem
import com.priravik.priravik.struct.ServiceRoutePoint
import core.stringmanager.StringManager
import ui.binding2.AddressSearchItemBinding
import ui.binding2.FrameTextBinding
import ui.binding2.OrderWithoutAddressBinding

class AddressSearchAdapter(
    private val stringManager: StringManager,
    private val onSelected: (RouteAddress, Int) -> Unit,
    private val onServicePointSelected: (ServiceRoutePoint) -> Unit,
    private val onSearchByGeo: () -> Unit,
    private val onAddressOnMap: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * text that user has entered in the search box to find relevant addresses
     */
    private var query: String? = null

    private var items = listOf<AddressSearchResultItem>()

    /**
     * Defaults: geo search off and map on, until setGeoOptions is called.
     */
    private var isGeoEnabled: Boolean = false
    private var isMapEnabled: Boolean = true

    companion object {
        /**
         * Position of the header row. Result rows start one position after it.
         */
        const val ORDER_INDEX = 0

        const val TYPE_ORDER = 0
        const val TYPE_ITEM = 1
        const val TYPE_MESSAGE = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val holder: RecyclerView.ViewHolder
        // Any view type other than order or item inflates the message row.
        holder = when (viewType) {
            TYPE_ORDER -> {
                val binding = OrderWithoutAddressBinding.inflate(inflater, parent, false)
                OrderWithoutAddressViewHolder(
                    binding,
                    onSelected = onServicePointSelected,
                    onSearchByGeo = onSearchByGeo,
                    onAddressOnMap = onAddressOnMap
                )
            }
            TYPE_ITEM -> {
                val binding = AddressSearchItemBinding.inflate(inflater, parent, false)
                AddressViewHolder(binding)
            }
            else -> {
                val binding = FrameTextBinding.inflate(inflater, parent, false)
                MessageViewHolder(binding)
            }
        }

        return holder
    }

    fun updateResults(items: List<AddressSearchResultItem>, query: String) {
        this.query = query
        this.items = items
        // Because the whole list is swapped, every row is rebound.
        notifyDataSetChanged()
    }

    fun setGeoOptions(isGeoEnabled: Boolean, isMapEnabled: Boolean) {
        this.isGeoEnabled = isGeoEnabled
        this.isMapEnabled = isMapEnabled
        // Only the header depends on these flags, so only position 0 is refreshed.
        notifyItemChanged(0)
    }

    override fun getItemCount(): Int {
        // Examples: 3 items gives 4 rows. No items with query "ab" gives 2 rows, the header plus
        // the message. No items with a null or blank query gives only the header.
        val query = this.query
        // one extra row for the order-without-address header
        return 1 + if (items.isEmpty() && !query.isNullOrBlank()) 1 else items.size
    }

    /**
     * Whether a row after the header is a result or the message depends only on whether items is
     * empty.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == ORDER_INDEX -> TYPE_ORDER
        items.isNotEmpty() -> TYPE_ITEM
        else -> TYPE_MESSAGE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            // The header receives isMapEnabled as its hidden argument.
            TYPE_ORDER -> (holder as? OrderWithoutAddressViewHolder)?.bind(
                searchByGeo = isGeoEnabled,
                hidden = isMapEnabled,
                stringManager = stringManager
            )
            // Subtracts one for the header row. getOrNull passes null instead of throwing when the
            // position is past the list. Message rows get no bind call here.
            TYPE_ITEM -> {
                (holder as? AddressViewHolder)?.bind(
                    item = items.getOrNull(position - 1),
                    query = query,
                    stringManager = stringManager,
                    callbacks = onSelected
                )
            }
        }
    }
}
