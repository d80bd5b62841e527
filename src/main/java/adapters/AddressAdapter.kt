/*
 * Lists address search results below a fixed action row and turns taps into AddressListener calls.
 * update stores the results and the query and redraws every row. Row count and view types derive
 * from those two values: row 0 is always the action row, and each address row sits one position
 * after its result. Address rows highlight the query and format the distance.
 */
package adapters

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.address.model.RouteAddress
import app.language2.getDefaultLocale
import app.phone.AppUtils
import app.platform.TextUtils2
import app.res.StringIds
import com.priravik.priravik.feature.address_search.AddressSearchResultItem
import com.priravik.priravik.struct.ServiceRoutePoint
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import ui.binding2.ActionItemBinding
import ui.binding2.AddressItemBinding
import ui.binding2.FrameTextBinding
import java.util.Locale

class AddressAdapter(
    private val showHint: Boolean,
    private val listener: AddressListener,
    private val stringManager: StringManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = emptyList<AddressSearchResultItem>()
    /**
     * Used to highlight the match in titles and to decide whether an empty result shows the
     * placeholder; it is null until the first update.
     */
    private var query: String? = null

    companion object {
        private const val TYPE_ACTION = 0
        private const val TYPE_ADDRESS = 1
        private const val TYPE_PLACEHOLDER = 2
    }

    fun update(items: List<AddressSearchResultItem>, query: String) {
        this.query = query
        this.items = items
        notifyDataSetChanged()
    }

    // The first row is always the action row; an empty result for a non-blank query shows one placeholder row.
    override fun getItemCount(): Int {
        val q = query
        // For example, three results give four rows; no results with query "ab" give two rows,
        // action plus placeholder; no results with a null or blank query give only the action row.
        return 1 + (if (items.isEmpty() && !q.isNullOrBlank()) 1 else items.size)
    }

    override fun getItemViewType(position: Int): Int {
        // Every row after the first is a placeholder when the result list is empty.
        return when (position) {
            0 -> TYPE_ACTION
            else -> if (items.isNotEmpty()) TYPE_ADDRESS else TYPE_PLACEHOLDER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ACTION -> {
                val binding = ActionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ActionHolder(binding)
            }
            TYPE_ADDRESS -> {
                val binding = AddressItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                AddressHolder(binding)
            }
            else -> {
                val binding = FrameTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                PlaceholderHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_ADDRESS -> {
                // Position 1 binds the first result; a position with no matching result leaves the
                // row as it was.
                val address = items.getOrNull(position - 1) ?: return
                if (holder is AddressHolder) {
                    holder.bind(address, query)
                }
            }
            TYPE_ACTION -> {
                if (holder is ActionHolder) {
                    holder.setHintVisible(showHint)
                }
            }
        }
    }

    interface AddressListener {
        fun onAddressEdit(routeAddress: RouteAddress?, indexInServiceRoute: Int?)
        fun onAddressPicked(point: ServiceRoutePoint)
    }

    private inner class AddressHolder(private val binding: AddressItemBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Reads the list current at click time, so a tap after update reports the new entry;
            // with no adapter position the index is -2 and nothing happens.
            binding.root.setOnClickListener {
                val currentList = items
                val item = currentList.getOrNull(bindingAdapterPosition - 1)
                if (item != null) {
                    listener.onAddressEdit(item.routePointResponse, bindingAdapterPosition - 1)
                }
            }
        }

        fun bind(data: AddressSearchResultItem, query: String?) {
            binding.title.text = AppUtils.highlightMatch(data.title, query)

            binding.subTitle.text = data.subTitle
            binding.subTitle.isVisible = data.subTitle.isNotBlank()

            // A distance of zero or less hides the label. Otherwise, for example, 850 uses the
            // metres format, 1500 is passed as 1.5 to the decimal kilometres format, 25000 goes to
            // the kilometres format as distance / 1000, and anything past 9999000 shows the
            // too-far text.
            if (data.distanceFromUser > 0) {
                binding.distance.isVisible = true
                val distance = data.distanceFromUser

                binding.distance.text = when {
                    distance < 1000 -> {
                        String.format(
                            getDefaultLocale(),
                            itemView.context.getString(StringIds.distanceMeters),
                            distance
                        )
                    }
                    distance in 1000..9999 -> {
                        String.format(
                            getDefaultLocale(),
                            itemView.context.getString(StringIds.distanceKilometersDecimal),
                            distance / 1000.0f
                        )
                    }
                    distance in 10000..9999000 -> {
                        String.format(
                            getDefaultLocale(),
                            itemView.context.getString(StringIds.distanceKilometers),
                            distance / 1000
                        )
                    }
                    else -> {
                        itemView.context.getString(StringIds.distanceTooFar)
                    }
                }
            } else {
                binding.distance.isVisible = false
            }

            // A marker colour of 0 hides the icon. Otherwise the background is tinted only when it
            // is a GradientDrawable, and the icon text is the result of TextUtils2.firstLetter
            // upper-cased with Locale.ROOT, so the device language does not change it.
            if (data.markerColor != 0) {
                (binding.icon.background?.current as? GradientDrawable)?.setColor(data.markerColor)
                binding.icon.text = TextUtils2.firstLetter(data.title, "?")
                    .uppercase(Locale.ROOT)
                binding.icon.isVisible = true
            } else {
                binding.icon.isVisible = false
            }
        }
    }

    private inner class PlaceholderHolder(
        binding: FrameTextBinding
    ) : RecyclerView.ViewHolder(binding.root)

    private inner class ActionHolder(
        private val binding: ActionItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.customPoint.setOnClickListener {
                // The action row is at position 0, so the index passed here is normally -1 and
                // comes with no address.
                listener.onAddressEdit(null, bindingAdapterPosition - 1)
            }
            binding.orderWithoutAddress.setOnClickListener {
                // A resource or remote string becomes the point's text; any other result gives the
                // point an empty string.
                val stringValue = stringManager.resolve(StringRequest.ResourceId(StringIds.orderWithoutAddress))
                val point = ServiceRoutePoint(
                    when(stringValue) {
                        is StringResult.Resource -> stringValue.value
                        is StringResult.Remote -> stringValue.value.toString()
                        else -> ""
                    }
                )
                listener.onAddressPicked(point)
            }
        }

        fun setHintVisible(visible: Boolean) {
            // Set from showHint each time the action row is bound.
            binding.orderWithoutAddress.isVisible = visible
        }
    }
}
