/*
 * Shows a trip's route points as RecyclerView rows, each with a tinted icon, a name line and a
 * comment line. onBindViewHolder works out from the position whether a row is the first or last
 * point and passes that, with the shared date string, to the holder's bind. bind tints the first
 * point's icon Accent and all others Neutral, and hides any text line that would be blank.
 */
package app.itinerary

import app.databinding.RoutePointBinding
import app.route.RoutePoint
import app.R.color as ColorRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class RoutePointAdapter(
    private val routePoints: List<RoutePoint>,
    private val date:String
) : RecyclerView.Adapter<RoutePointAdapter.RoutePointHolder>() {

    inner class RoutePointHolder(private val binding: RoutePointBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(address: RoutePoint, date:String, isFirst:Boolean, isLast:Boolean) {
            binding.icon.setColorFilter(ContextCompat.getColor(itemView.context, if (isFirst) ColorRes.Accent else ColorRes.Neutral))
            binding.pointText.text = address.name
            // A blank name collapses its line with GONE, so the row takes up no empty space.
            binding.pointText.visibility = if(address.name.isNotBlank()) View.VISIBLE else View.GONE
            //если последняя точка, то засовываем в комментарий дату создания
            binding.pointComment.text = if(!isLast) address.comment else date
            // This checks the text just assigned above, so on the last point visibility depends on
            // the date, not on the point's comment.
            binding.pointComment.visibility = if(binding.pointComment.text.isNotBlank()) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutePointHolder {
        val binding = RoutePointBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return RoutePointHolder(binding)
    }

    override fun getItemCount() = routePoints.size

    override fun onBindViewHolder(holder: RoutePointHolder, position: Int) {
        // With three points, position 0 gets isFirst and position 2 gets isLast; a single point is
        // both, so it gets the Accent tint and shows the date.
        holder.bind(routePoints[position], date, position == 0, position == routePoints.lastIndex)
    }
}
