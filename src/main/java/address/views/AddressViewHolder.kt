/*
 * Fills one address search row: title with the query match highlighted, a subtitle shown only when
 * it has text, a marker icon, a distance label and a click handler. bind sets every view and then
 * calls bindDistance, which replaces the plain number bind wrote with a range-based formatted
 * string or hides the view. Each distance format comes from StringManager, and any result kind
 * other than Resource or Remote becomes an empty string.
 */
package address.views

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.address.model.RouteAddress
import app.R.color as ColorRes
import app.R.drawable as DrawableRes
import app.language2.getDefaultLocale
import app.lifecycle.ContextColors
import app.phone.AppUtils
import app.res.StringIds
import com.priravik.priravik.feature.address_search.AddressSearchResultItem
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import ui.binding2.AddressSearchItemBinding

class AddressViewHolder(private val binding: AddressSearchItemBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Picks the label by range of distanceFromUser: under 1000 uses the meters format, 1000 to
     * 9999 a decimal kilometers format, 10000 to 9999000 a whole kilometers format, and anything
     * larger the fixed far text. Zero or negative hides the view and leaves the text bind set.
     */
    private fun bindDistance(item: AddressSearchResultItem, stringManager: StringManager) {
        with (binding.distance) {
            if (item.distanceFromUser > 0) {
                isVisible = true
                text = with (item.distanceFromUser) {
                    when {
                        this < 1000 -> {
                            val format = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.distanceMeters))) {
                                is StringResult.Resource -> result.value
                                is StringResult.Remote -> result.value.toString()
                                else -> ""
                            }
                            String.format(getDefaultLocale(), format, this)
                        }
                        this in 1000..9999 -> {
                            val format = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.distanceKilometersDecimal))) {
                                is StringResult.Resource -> result.value
                                is StringResult.Remote -> result.value.toString()
                                else -> ""
                            }
                            // Float division keeps the fraction, so 2500 is passed as 2.5.
                            String.format(getDefaultLocale(), format, this / 1000f)
                        }
                        this in 10000..9999000 -> {
                            val format = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.distanceKilometers))) {
                                is StringResult.Resource -> result.value
                                is StringResult.Remote -> result.value.toString()
                                else -> ""
                            }
                            // Integer division truncates, so 15999 is passed as 15.
                            String.format(getDefaultLocale(), format, this/1000)
                        }
                        else -> when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.distanceFar))) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
                    }
                }
            }
            else {
               isVisible = false
            }
        }
    }

    /**
     * A null item returns at once and leaves the row showing whatever it was last bound to.
     */
    fun bind(item: AddressSearchResultItem?, query: String?, stringManager: StringManager, callbacks: (RouteAddress, Int) -> Unit): Unit = with (binding) {
        item ?: return
        title.text = AppUtils.highlightMatch(item.title, query)
        subTitle.text = item.subTitle
        subTitle.isVisible = !item.subTitle.isNullOrBlank()
        // Only a fallback: a positive distance is reformatted by bindDistance, so this raw number
        // stays only when the view is hidden.
        distance.text = String.format(getDefaultLocale(), "%d", item.distanceFromUser)

        itemView.context.apply {
            // A markerColor of 0 means no custom color, so the theme's default marker color is
            // used, and the untinted marker image is picked below.
            icon.setColorFilter(if (item.markerColor != 0) item.markerColor else ContextColors.getColor(this, ColorRes.defaultMarker))
            val resId = if (item.markerColor != 0) DrawableRes.markerTinted else DrawableRes.marker
            // Bus, airport and train types replace the marker image, but the color filter set
            // above still applies to them.
            val imageId = when (item.routePointResponse.addressType) {
                "bus_station" -> DrawableRes.busStation
                "airports_station" -> DrawableRes.airport
                "train_station" -> DrawableRes.trainStation
                else -> resId
            }
            icon.setImageResource(imageId)
        }

        bindDistance(item, stringManager)

        root.setOnClickListener {
            // Reports the adapter position minus one, so a row at position 3 passes 2. The
            // listener is set again on each bind, so it always uses the current item.
            callbacks(item.routePointResponse, bindingAdapterPosition - 1)
        }
    }
}
