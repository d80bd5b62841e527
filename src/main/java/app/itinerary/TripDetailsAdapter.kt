/*
 * Shows a list of trip detail rows, each with a debt amount and a nested list of its route points.
 * A holder adds a spacing decoration to its nested list once, when it is created. Each bind then
 * gives that nested list a new RoutePointAdapter built from the item's addresses and creation
 * date.
 */
package app.itinerary

import app.databinding.TripDetailBinding
import app.debt.DebtDetailsItem
import app.decoration.SpacingItemDecoration
import app.ui.ViewExtensions.dpToPixelsInt
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class TripDetailsAdapter(
    private val details: List<DebtDetailsItem>
) : RecyclerView.Adapter<TripDetailsAdapter.TripDetailHolder>() {

    class TripDetailHolder(private val binding: TripDetailBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The decoration is added in init rather than in bind. Adding it in bind would stack one
         * more decoration on the nested list every time a recycled holder is bound again.
         */
        init {
            // 16 dp is converted to pixels for the device's screen density before it is passed to
            // the decoration.
            val margin16 = dpToPixelsInt(binding.root.context, 16)
            binding.routePoints.addItemDecoration(SpacingItemDecoration(margin16, 80))
        }

        fun bind(data: DebtDetailsItem) {
            binding.debtAmount.text = data.debtAmount
            // A new adapter is set on every bind, so a recycled holder shows the current item's
            // points and not the points of the item it showed before.
            binding.routePoints.adapter = RoutePointAdapter(data.addresses, data.creationDate).apply {
                notifyItemRangeInserted(0, data.addresses.size)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripDetailHolder {
        val binding = TripDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TripDetailHolder(binding)
    }

    override fun getItemCount() = details.size

    override fun onBindViewHolder(holder: TripDetailHolder, position: Int) {
        holder.bind(details[position])
    }
}
