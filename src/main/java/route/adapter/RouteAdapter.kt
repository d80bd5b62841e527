/*
 * Shows a list of route points in a RecyclerView, using one holder type for every row. setItems
 * replaces the items and options, then either refreshes everything or marks every row as changed
 * with the content-change payload. The payload bind reruns the full bind inside a height animation
 * for visible items, and onViewRecycled stops those animations. The listener is handed to each row
 * at bind time, and the attached RecyclerView is kept so row holders can be queried.
 */
package route.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.routepoint.RoutePointViewHolder
import image.HeightAnimator

open class RouteAdapter(
    private val context: Context,
    private val dragEnabled: Boolean,
    private val listener: ItemListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every callback has an empty default body, so implementers override only the events they
     * need; the adapter itself calls only onItemSelected, and the listener is passed to each row
     * holder at bind time.
     */
    interface ItemListener {

        fun onItemAdded(position: Int, item: RouteAdapterItem) {}

        fun onItemRemoved(position: Int, item: RouteAdapterItem) {}

        fun onItemMoved(position: Int, item: RouteAdapterItem) {}

        fun onItemEdited(position: Int, item: RouteAdapterItem) {}

        fun onItemSelected(position: Int, item: RouteAdapterItem) {}
    }

    companion object {
        /**
         * The name string is the key used to cancel and start a holder's animation, so each new
         * content change first cancels the one still running under that key.
         */
        sealed class Payload(val name: String) {
            object ChangeExistingItemContent : Payload("ChangeExistingItemContent")
        }
    }

    /**
     * Set only between attach and detach; isItemLoading returns false while it is null.
     */
    private var recyclerView: RecyclerView? = null
    private var items = mutableListOf<RouteAdapterItem>()
    private var options: RouteAdapterOptions = RouteAdapterOptions()

    override fun getItemCount() = items.size

    /**
     * A single view type is reported, so the when in onCreateViewHolder always takes its else
     * branch and inflates RoutePointViewHolder.viewType as the layout.
     */
    override fun getItemViewType(position: Int) = 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Ends and then cancels the holder's animations before it is reused, so a height animation
     * from the payload bind does not carry over to another position.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? RoutePointViewHolder)?.apply {
            endAllAnimations()
            cancelAllAnimations()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(RoutePointViewHolder.viewType, parent, false)
                RoutePointViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions outside the list bind nothing rather than throwing.
        items.getOrNull(position)?.let { item ->
            when(holder) {
                is RoutePointViewHolder -> holder.bind(
                    context = context,
                    newDesign = dragEnabled,
                    options = options,
                    item = item,
                    listener = listener
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is checked; an empty list gives null and falls through to a full
        // bind.
        val payload = payloads.firstOrNull()
        when(payload) {
            is Payload.ChangeExistingItemContent -> {
                val item = items.getOrNull(position)
                // Items with isVisible false, and holders of other types, get a plain full bind
                // with no animation.
                if (item?.isVisible == true) {
                    if (holder is RoutePointViewHolder) {
                        holder.cancelAnimation(payload.name)
                        // The full bind is passed as doLayoutChanges, so the new content is
                        // applied through the 200 ms height animator rather than directly.
                        holder.startAnimation(
                            payload = payload.name,
                            animator = HeightAnimator.animateLayoutChange(
                                view = holder.itemView,
                                duration = 200,
                                doLayoutChanges = { onBindViewHolder(holder, position) },
                                onEnd = {
                                    // Let the item take its natural height again after the animation
                                    val view = holder.itemView
                                    view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                    view.requestLayout()
                                }
                            )
                        )
                    } else {
                        onBindViewHolder(holder, position)
                    }
                } else {
                    onBindViewHolder(holder, position)
                }
            }
            else -> {
                onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * Returns true once any item has isVisible set, and false for an empty list.
     */
    fun hasLoadingItem() = if (items.isNotEmpty()) items.firstOrNull { it.isVisible } != null else false

    /**
     * Only forwards to the listener; the adapter's state is untouched and invalid positions are
     * ignored.
     */
    fun notifyItemSelected(position: Int) {
        items.getOrNull(position)?.let {
            listener?.onItemSelected(position, it)
        }
    }

    /**
     * Queries the holder currently shown at that position; off-screen positions, other holder
     * types or a detached adapter all give false.
     */
    fun isItemLoading(position: Int): Boolean {
        return (recyclerView?.findViewHolderForAdapterPosition(position) as? RoutePointViewHolder)?.isContentVisible() ?: false
    }

    fun setItems(items: List<RouteAdapterItem>, options: RouteAdapterOptions) {
        // True when the sizes differ: 3 current items and 5 new ones give true and a full refresh,
        // while 4 and 4 give false and a payload change for positions 0 to 3.
        val countIsTheSame = this.items.size != items.size

        // The caller's list is copied into the adapter's own list, but the RouteAdapterItem
        // objects themselves are shared.
        this.items.clear()
        this.items.addAll(items)
        this.options = options

        // A changed item count needs a full refresh, otherwise the content is updated in place
        if (countIsTheSame) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeChanged(0, itemCount, Payload.ChangeExistingItemContent)
        }
    }

}
