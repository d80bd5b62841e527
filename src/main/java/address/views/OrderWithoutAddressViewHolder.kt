/*
 * Shows one optional action row that can work in one of two modes, plus a separate "address on
 * map" button. bind picks the label, icon and click action from searchByGeo, or hides the row and
 * clears its listener when hidden is true. The map button's callback does not depend on bind
 * arguments, so it is wired only once in init.
 */
package address.views

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.struct.ServiceRoutePoint
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds
import app.R.drawable as DrawableRes
import ui.binding2.OrderWithoutAddressBinding

class OrderWithoutAddressViewHolder(
    private val binding: OrderWithoutAddressBinding,
    private val onSelected: (ServiceRoutePoint) -> Unit,
    private val onSearchByGeo: () -> Unit,
    onAddressOnMap: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.addressOnMap.setOnClickListener {
            onAddressOnMap()
        }
    }

    /**
     * hidden takes priority: when it is true, searchByGeo is ignored.
     */
    fun bind(searchByGeo: Boolean, hidden: Boolean, stringManager: StringManager) = with (binding) {
        if (!hidden) {
            if (searchByGeo) {
                text.text = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.searchByGeo))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
                icon.setImageResource(DrawableRes.searchByGeo)
                orderWithoutAddress.setOnClickListener {
                    onSearchByGeo()
                }
            }
            else {
                // The resolved text is used both as the label and as the name of the
                // ServiceRoutePoint given to onSelected. When the result kind is not recognized,
                // that name is empty.
                val name = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.orderWithoutAddress))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
                text.text = name
                icon.setImageResource(DrawableRes.withoutAddress)
                orderWithoutAddress.setOnClickListener {
                    onSelected(ServiceRoutePoint(name))
                }
            }
            orderWithoutAddress.isVisible = true
        }
        else {
            orderWithoutAddress.isVisible = false
            // Clearing the listener means a hidden, recycled row cannot still fire the callback
            // from an earlier bind.
            orderWithoutAddress.setOnClickListener(null)
        }
    }
}
