/*
 * Fills one address card: the title, a marker icon and tint chosen from markerColor and the
 * address type, and a click that reports the row position.
 */
package brarotor

import android.content.res.ColorStateList
import androidx.recyclerview.widget.RecyclerView
import app.address.model.RouteAddress
import icons.R.drawable as DrawableRes
import palette.R.color as ColorRes
import ui.binding2.CardItemBinding2

class BraroTorViewHolder(
    private val binding: CardItemBinding2,
    private val onClick: (Int, RouteAddress) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(data: BraroTorItem) {
        binding.titleText.text = data.title
        // Zero falls back to the pinDefaultTint color resource; any other value is used directly
        // as the tint color.
        if (data.markerColor != 0) {
            binding.iconView.imageTintList = ColorStateList.valueOf(data.markerColor)
        } else {
            binding.iconView.imageTintList =
                androidx.core.content.ContextCompat.getColorStateList(itemView.context, ColorRes.pinDefaultTint)
        }
        // The three station types get their own icons; other types use the default pin when
        // markerColor is 0 and the colored pin otherwise.
        binding.iconView.setImageResource(
            when (data.routePointResponse.addressType) {
                "train_station" -> DrawableRes.icTrainStation
                "airports_station" -> DrawableRes.icAirport
                "bus_station" -> DrawableRes.icBusStation
                else -> if (data.markerColor == 0) DrawableRes.icPinDefault else DrawableRes.icPinColored
            }
        )
        // The position is read when the click happens, not at bind time, so it follows later moves
        // of the row.
        binding.root.setOnClickListener {
            onClick(absoluteAdapterPosition, data.routePointResponse)
        }
    }
}
