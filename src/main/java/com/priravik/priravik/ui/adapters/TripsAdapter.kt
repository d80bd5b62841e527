/*
 * Shows a list of trips as cards, with "active" and "closed" header rows above each group. The
 * constructor and updateTrips turn a TripBase list into ListItems through buildListItems.
 * getItemViewType splits those items into header and card rows. onBindViewHolder sends each
 * TripItem to four bind steps (status, stops, price, route), with one set of steps for OrderStatus
 * trips and another for ShortJointTrip trips. Menu clicks and card clicks reach TripActionListener
 * only while the holder still has an adapter position. A plate picture is read from the image
 * loader's caches or loaded asynchronously, and a late result is applied only if the holder still
 * shows the same trip.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.ContextMenu
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import res.R.attr as AttrRes
import image.BitmapRenderer
import coil.memory.MemoryCache
import coil.request.ImageRequest
import coil.target.Target
import res.R.color as ColorRes
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.struct.TripType
import com.priravik.tools.StringExtension
import app.lifecycle.ContextColors
import dagger.hilt.android.EntryPointAccessors
import trips.TripsDiffCallback
import res.R.drawable as DrawableRes
import entrypoints.TripsEntryPoint
import app.ui.getThemeIntOrDefault as getColorFromAttr
import app.ui.setVisibleIf as visibleIf
import image.BitmapRenderer.toBitmap
import di.AppComponentProvider
import locale.isRtl
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.logging.logErrorWithThrowable as logError
import app.mapping.EntityMapper
import app.dto6.OrderStatus
import ui.payments.PaymentsAdapter
import res.R.layout as LayoutIds
import res.R.menu as MenuIds
import res.R.id as ViewIds
import app.res.StringIds
import res.R.style as StyleIds

/**
 * The list shown comes from the list passed in here, or from an empty list when it is null.
 * closedCount is only kept so it can be handed to the diff callback on the next updateTrips call.
 */
class TripsAdapter(
    private val stringManager: StringManager,
    private val listener: TripActionListener?,
    context: Context,
    list: List<TripBase>?,
    closedCount: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnCreateContextMenuListener {
    /**
     * Coil image loader from the app component. It serves the cache lookups in loadCachedBitmap
     * and the plate picture requests enqueued by the two image bind methods.
     */
    private val imageLoader = AppComponentProvider.get(context).imageLoader()
    /**
     * Holds the current rows, headers included. getItemCount, every position lookup and isBoundTo
     * read it, and updateTrips replaces it.
     */
    private var trips = buildListItems(list ?: emptyList())
    /**
     * The closed count from the last data set. updateTrips passes it as the old value to
     * TripsDiffCallback and then overwrites it.
     */
    private var closedCount = closedCount

    /**
     * Callbacks from a card to the screen. The adapter calls each of them only for TripItem rows.
     * getAddressFormat may return null, and that null is passed straight to formatAddress.
     */
    interface TripActionListener {
        fun onTripContextMenu(trip: TripBase)
        fun onTripClick(trip: TripBase)
        fun onTripMenuAction(trip: TripBase, split: Boolean)
        fun getAddressFormat(trip: TripBase): Int?
        fun onTripRepeat(trip: TripBase)
    }

    /**
     * ViewHolders, helping to optimize `RecyclerView`'s performance by avoiding
     * the need to call `findViewById()` frequently.
     */
    inner class TripViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(ViewIds.tripCard)
        val titleView: TextView = itemView.findViewById(ViewIds.tripTitle)
        val subtitleView: TextView = itemView.findViewById(ViewIds.tripSubtitle)
        val clickArea: View = itemView.findViewById(ViewIds.menuButton)
        val dividerView: View = itemView.findViewById(ViewIds.divider)
        val routeContainer: LinearLayout = itemView.findViewById(ViewIds.routePoints)
        val gPrice = itemView.findViewById<View>(ViewIds.priceGroup)
        val priceLabel: TextView = itemView.findViewById(ViewIds.priceLabel)
        val priceDetailView: TextView = itemView.findViewById(ViewIds.priceValue)
        val priceList: RecyclerView = itemView.findViewById(ViewIds.priceList)
        val addressView: TextView = itemView.findViewById(ViewIds.tripAddress)
        val iconView: ImageView = itemView.findViewById(ViewIds.tripIcon)
        /**
         * Created on the first bind that has more than one payment, then kept with the holder and
         * fed new data on later binds.
         */
        var priceAdapter: PaymentsAdapter? = null

        /**
         * Under a right-to-left locale, the text views that show trip data get right-to-left
         * direction once, when the holder is created.
         */
        init {
            if (isRtl()) {
                subtitleView.textDirection = View.TEXT_DIRECTION_RTL
                titleView.textDirection = View.TEXT_DIRECTION_RTL
                priceLabel.textDirection = View.TEXT_DIRECTION_RTL
                priceDetailView.textDirection = View.TEXT_DIRECTION_RTL
                addressView.textDirection = View.TEXT_DIRECTION_RTL
            }
        }
    }

    /**
     * ViewHolders, helping to optimize `RecyclerView`'s performance by avoiding
     * the need to call `findViewById()` frequently.
     */
    inner class TextHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Header rows only set this title, from the active or closed string resolved in
         * onBindViewHolder.
         */
        val titleView: TextView = itemView.findViewById(ViewIds.headerTitle)
    }

    /**
     * As a data class with a fixed default id, any two default instances compare equal.
     */
    data class ClosedTripsHeaderItem(val id: Long = -200) : ListItem

    /**
     * Placed at position 0 by buildListItems whenever at least one trip is non-cancelable.
     */
    data class ActiveTripsHeaderItem(val id: Long = -100) : ListItem

    /**
     * isActive means the trip is not cancelable. The same test decides in buildListItems which
     * group the trip is counted in.
     */
    data class TripItem(val trip: TripBase) : ListItem {
        val id: Long get() = trip.id
        val name: String? get() = trip.title
        val isActive: Boolean get() = !trip.isCancelable
    }

    /**
     * Joins a start and an end with the localized route separator. Example: "A" and "B" give "A
     * <separator> B", "A" and null give "A", and "" and "B" give "B". When start is empty, end is
     * returned as it is, even if it is null or empty.
     */
    private fun joinAddress(start: String?, end: String?, context: Context) : String? {
        var join: String? = null
        if (!start.isNullOrEmpty()) {
            join = "$start"
            if (!end.isNullOrEmpty()) {
                join += " ${context.getString(StringIds.routeSeparator)} $end"
            }
        } else {
            join = end
        }
        return join
    }

    /**
     * The address line is shown only for non-active trips, built from the titles of the first and
     * last points. The line is hidden when the joined text is null or blank. The icon is always
     * hidden for this trip type.
     */
    private fun bindShortTripRoute(holder: TripViewHolder, item: TripItem, jointTrip: ShortJointTrip) {
        if (!item.isActive) {
            val start = jointTrip.points?.firstOrNull()?.title
            val end = jointTrip.points?.lastOrNull()?.title
            val messageText = joinAddress(start, end, holder.itemView.context)
            holder.addressView.visibility = if (!messageText.isNullOrBlank()) View.VISIBLE else View.GONE
            holder.addressView.text = messageText
        } else {
            holder.addressView.visibility = View.GONE
        }
        holder.iconView.visibility = View.GONE
    }

    /**
     * For non-active orders, the address line is built from statusText and statusDescription. The
     * icon shows the alert image if alertText is present, otherwise the note image if noteText is
     * present, otherwise it is cleared and hidden.
     */
    private fun bindCommonTripRoute(holder: TripViewHolder, item: TripItem, order: OrderStatus) {
        if (!item.isActive) {
            val start = order.statusText
            val end = order.statusDescription
            val messageText = joinAddress(start, end, holder.itemView.context)
            holder.addressView.visibility = if (!messageText.isNullOrBlank()) View.VISIBLE else View.GONE
            holder.addressView.text = messageText
            if (!order.alertText.isNullOrEmpty()) {
                holder.iconView.setImageResource(DrawableRes.icAlert)
                holder.iconView.visibility = View.VISIBLE
            } else if (!order.noteText.isNullOrEmpty()) {
                holder.iconView.setImageResource(DrawableRes.icNote)
                holder.iconView.visibility = View.VISIBLE
            } else {
                holder.iconView.setImageDrawable(null)
                holder.iconView.visibility = View.GONE
            }
        } else {
            holder.addressView.visibility = View.GONE
            holder.iconView.visibility = View.GONE
        }
    }

    /**
     * Active trips get the details status as title and the plate subtitle, with no menu button.
     * Other trips get only the menu button, and their title, subtitle and divider are hidden.
     */
    private fun bindShortTripStatus(holder: TripViewHolder, item: TripItem, jointTrip: ShortJointTrip) {
        val context = holder.itemView.context

        if (item.isActive) {
            // The accent setting is read from the application entry point on each bind, so a
            // change to the setting applies to the next rebind.
            val useAccent = EntryPointAccessors.fromApplication<TripsEntryPoint>(context.applicationContext)
                .appearanceSettings().isAccentEnabled()
            holder.clickArea.visibility = View.GONE
            // A null status becomes "", so an empty result hides the title in the same way as no
            // status at all.
            val subtitle = StringExtension.fromHtml(jointTrip.details?.status ?: "")?.takeIf { it.isNotEmpty() }
            if (subtitle != null) {
                holder.titleView.text = subtitle
                TextViewCompat.setTextAppearance(
                    holder.titleView,
                    if (item.isActive) StyleIds.titleActive else if (useAccent) StyleIds.titleAccent else StyleIds.titleDefault
                )
                holder.titleView.visibility = View.VISIBLE
            } else {
                holder.titleView.visibility = View.GONE
            }

            // This sets the subtitle's visibility, so it must run before the divider check below.
            bindShortTripImage(item, holder, useAccent)

            // The divider shows only if the title or the subtitle ended up visible.
            holder.dividerView.visibility = if (
                (holder.titleView.visibility == View.VISIBLE) ||
                (holder.subtitleView.visibility == View.VISIBLE)
            ) View.VISIBLE else View.GONE
        } else {
            holder.clickArea.visibility = View.VISIBLE
            // The listener captures the item bound now. Repeat and menu callbacks therefore report
            // this trip, after a check that the holder still has a position.
            holder.clickArea.setOnClickListener { showActiveTripMenu(context, holder, this, item, it) }

            holder.titleView.visibility = View.GONE
            holder.subtitleView.visibility = View.GONE
            holder.dividerView.visibility = View.GONE
        }
    }

    /**
     * Same layout rule as bindShortTripStatus: active orders show status and subtitle, and other
     * orders show only the menu button. The menu's merge and split items depend on the order's
     * flags.
     */
    private fun bindCommonTripStatus(holder: TripViewHolder, item: TripItem, order: OrderStatus) {
        val context = holder.itemView.context
        if (item.isActive) {
            // hasFullAddress condition
            val hasFullAddress = !order.statusCode.isNullOrEmpty() && !order.statusText.isNullOrEmpty()
            // The title is shown only when both statusCode and statusText are non-empty.
            // statusText is rendered from HTML.
            if (hasFullAddress) {
                holder.titleView.text = StringExtension.fromHtml(order.statusText)
                TextViewCompat.setTextAppearance(holder.titleView, StyleIds.titleActive)
                holder.titleView.visibility = View.VISIBLE
            } else {
                holder.titleView.visibility = View.GONE
            }

            // Sets the subtitle's visibility, which the divider check below depends on.
            bindCommonTripImage(item, holder)

            holder.dividerView.visibility = if (
                (holder.titleView.visibility == View.VISIBLE) ||
                (holder.subtitleView.visibility == View.VISIBLE)
            ) View.VISIBLE else View.GONE

            holder.clickArea.visibility = View.GONE
        } else {
            holder.titleView.visibility = View.GONE
            holder.subtitleView.visibility = View.GONE
            holder.dividerView.visibility = View.GONE
            holder.clickArea.visibility = View.VISIBLE

            holder.clickArea.setOnClickListener { showCommonTripMenu(context, holder, order, this, item, it) }
        }
    }

    /**
     * Opens the trip actions menu on the menu button, themed through a wrapper. Split and merge
     * are always visible here. onTripContextMenu is called after the menu is shown, and only if
     * the holder still has an adapter position.
     */
    private fun showActiveTripMenu(context: Context, holder: TripViewHolder, adapter: TripsAdapter, item: TripItem, view: View) {
        val menu = PopupMenu(
            ContextThemeWrapper(context, StyleIds.popupMenuTheme),
            holder.clickArea
        )
        menu.setOnMenuItemClickListener { onActiveTripMenuItemClick(holder, adapter, item, it) }
        menu.inflate(MenuIds.tripActions)
        menu.menu.findItem(ViewIds.actionSplit).isVisible = true
        menu.menu.findItem(ViewIds.actionMerge).isVisible = true
        menu.show()

        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            adapter.listener?.onTripContextMenu(item.trip)
        }
    }

    /**
     * Returns false, leaving the click unhandled, once the holder has lost its position. Split and
     * merge both go to onTripMenuAction, with true for split and false for merge. Repeat also
     * requires the position to be within the current list. Any other item id returns false.
     */
    private fun onActiveTripMenuItemClick(holder: TripViewHolder, adapter: TripsAdapter, item: TripItem, menuItem: MenuItem): Boolean {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return false
        when (menuItem.itemId) {
            ViewIds.actionRepeat -> {
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION && holder.bindingAdapterPosition < adapter.trips.size) {
                    adapter.listener?.onTripRepeat(item.trip)
                }
                return true
            }
            ViewIds.actionSplit -> {
                adapter.listener?.onTripMenuAction(item.trip, true)
                return true
            }
            ViewIds.actionMerge -> {
                adapter.listener?.onTripMenuAction(item.trip, false)
                return true
            }
        }
        return false
    }

    /**
     * Works like showActiveTripMenu, except that merge and split visibility follow the order.
     */
    private fun showCommonTripMenu(context: Context, holder: TripViewHolder, order: OrderStatus, adapter: TripsAdapter, item: TripItem, view: View) {
        val menu = PopupMenu(
            ContextThemeWrapper(context, StyleIds.popupMenuTheme),
            holder.clickArea
        )
        menu.setOnMenuItemClickListener { onCommonTripMenuItemClick(holder, adapter, item, it) }
        menu.inflate(MenuIds.tripActions)

        val canMerge: Boolean
        val canSplit: Boolean
        // When the holder is detached, the flags from order are ignored and both merge and split stay
        // visible.
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            // Merge follows isRepeatOrderAvailableFlag and split follows hasReturnRoute. The
            // repeat item keeps the visibility it has in the inflated menu.
            canMerge = order.isRepeatOrderAvailableFlag()
            canSplit = order.hasReturnRoute()
        } else {
            canMerge = true
            canSplit = true
        }
        menu.menu.findItem(ViewIds.actionMerge).isVisible = canMerge
        menu.menu.findItem(ViewIds.actionSplit).isVisible = canSplit
        menu.show()

        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            adapter.listener?.onTripContextMenu(item.trip)
        }
    }

    /**
     * Same handling as onActiveTripMenuItemClick: false when the holder is detached or the id is
     * unknown, true for repeat, split and merge.
     */
    private fun onCommonTripMenuItemClick(holder: TripViewHolder, adapter: TripsAdapter, item: TripItem, menuItem: MenuItem): Boolean {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return false
        when (menuItem.itemId) {
            ViewIds.actionRepeat -> {
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION && holder.bindingAdapterPosition < adapter.trips.size) {
                    adapter.listener?.onTripRepeat(item.trip)
                }
                return true
            }
            ViewIds.actionSplit -> {
                adapter.listener?.onTripMenuAction(item.trip, true)
                return true
            }
            ViewIds.actionMerge -> {
                adapter.listener?.onTripMenuAction(item.trip, false)
                return true
            }
        }
        return false
    }

    /**
     * This trip type never uses the payments list. The price group shows only for active trips,
     * and the label and value show only when priceDetails has a title. A null subtitle becomes ""
     * after trimming.
     */
    private fun bindShortTripPrice(holder: TripViewHolder, item: TripItem, jointTrip: ShortJointTrip) {
        holder.priceList.visibility = View.GONE
        if (item.isActive) {
            holder.gPrice.visibility = View.VISIBLE
            val priceLabelText = jointTrip.priceDetails?.title
            if (priceLabelText != null) {
                holder.priceLabel.text = StringExtension.fromHtml(priceLabelText)
                holder.priceLabel.visibility = View.VISIBLE

                holder.priceDetailView.text = StringExtension.fromHtml(jointTrip.priceDetails?.subtitle?.trim() ?: "")
                holder.priceDetailView.visibility = View.VISIBLE
            } else {
                holder.priceLabel.visibility = View.GONE
                holder.priceDetailView.visibility = View.GONE
            }
        } else {
            holder.gPrice.visibility = View.GONE
        }
    }

    /**
     * Active orders choose a layout by payment count. More than one payment gives the label plus a
     * list, exactly one gives the label plus the trimmed price text, and none or null hides both.
     * For example, 3 payments give a 3-row list, and 1 payment gives a single value text.
     */
    private fun initPrice(holder: TripViewHolder, item: TripItem, order: OrderStatus) {
        val context = holder.itemView.context
        if (item.isActive) {
            holder.gPrice.visibility = View.VISIBLE

            val payments = order.payment
            if (payments != null && payments.size > 1) {
                holder.priceLabel.text = order.priceTitle
                holder.priceLabel.visibility = if (!order.priceTitle.isNullOrBlank()) View.VISIBLE else View.GONE
                holder.priceDetailView.visibility = View.GONE

                holder.priceList.visibility = View.VISIBLE
                if (holder.priceAdapter == null) {
                    holder.priceAdapter = PaymentsAdapter(payments, LayoutIds.itemTripPayment)
                    holder.priceList.apply {
                        // Vertical scrolling is turned off so the nested list does not scroll
                        // inside the card.
                        layoutManager = object : LinearLayoutManager(context) {
                            override fun canScrollVertically() = false
                        }
                        adapter = holder.priceAdapter
                    }
                } else {
                    // The holder is reused, so its existing adapter receives a mutable copy of
                    // this order's payments.
                    holder.priceAdapter?.updatePayments(payments.toMutableList())
                }
            } else {
                holder.priceList.visibility = View.GONE

                // Here payments has at most one element, so a non-empty list has exactly one
                // payment.
                if (payments != null && payments.isNotEmpty()) {
                    holder.priceLabel.text = order.priceTitle
                    holder.priceLabel.visibleIf(!order.priceTitle.isNullOrEmpty())

                    // Trimmed price of the first payment. A null price leaves the value view empty
                    // but still visible.
                    holder.priceDetailView.text = payments.getOrNull(0)?.priceString?.trim()
                    holder.priceDetailView.visibility = View.VISIBLE
                } else {
                    holder.priceLabel.visibility = View.GONE
                    holder.priceDetailView.visibility = View.GONE
                }
            }
        } else {
            holder.priceList.visibility = View.GONE
            holder.gPrice.visibility = View.GONE
        }
    }

    private fun bindShortTripStops(holder: TripViewHolder, item: TripItem, jointTrip: ShortJointTrip) {
        val context = holder.itemView.context
        // Holders are recycled, so the rows from the previous trip are cleared before new ones are
        // added.
        holder.routeContainer.removeAllViews()

        // A null points list gives 0 rows. A null entry is skipped with continue but still counts
        // toward the numbering and the first and last checks.
        val count = jointTrip.points?.count() ?: 0
        for (i in 0 until count) {
            val stop = jointTrip.points?.getOrNull(i) ?: continue

            val layout = View.inflate(context, LayoutIds.itemRoutePoint, null)

            val titleView = layout.findViewById<TextView>(ViewIds.pointTitle)
            val subtitleView = layout.findViewById<TextView>(ViewIds.pointSubtitle)
            val iconView = layout.findViewById<ImageView>(ViewIds.pointIcon)
            val viewTop = layout.findViewById<View>(ViewIds.pointLineTop)
            val viewBot = layout.findViewById<View>(ViewIds.pointLineBottom)

            // The connecting lines link neighbouring points. The first point has no top line, and
            // has a bottom line only when another point follows. The first point alone gets the
            // start tint, and the others have their tint cleared.
            if (i == 0) {
                viewTop.visibility = View.GONE
                viewBot.visibility = if (count > 1) View.VISIBLE else View.GONE
                iconView.setColorFilter(ContextColors.getColor(context, ColorRes.routeStartTint))
            } else if (i == count - 1) {
                viewTop.visibility = View.VISIBLE
                viewBot.visibility = View.GONE
                iconView.colorFilter = null
            } else {
                viewTop.visibility = View.VISIBLE
                viewBot.visibility = View.VISIBLE
                iconView.colorFilter = null
            }

            // First and last points get the start and finish icons. Middle points get resource 0,
            // which clears the image before the number bitmap is set below. A single point is
            // treated as first and gets the start icon.
            iconView.setImageResource(when {
                i == 0 -> DrawableRes.icRouteStart
                i == count - 1 -> DrawableRes.icRouteFinish
                else -> 0
            })
            // Only middle stops get a numbered bitmap: white digits on the route stop color.
            // Example: with 4 points, indices 1 and 2 are labelled "1" and "2".
            if (count > 2 && i > 0 && i < count - 1) {
                val color = ContextColors.getColor(context, ColorRes.routeStopBackground)
                iconView.setImageBitmap(BitmapRenderer.createNumberBitmap(12, color, Color.WHITE, i.toString(), 9, false, context))
            }

            // With a place name the title reads "placeName, title". Otherwise it is the bare
            // title.
            val title = if (!stop.placeName.isNullOrEmpty()) "${stop.placeName}, ${stop.title}" else stop.title
            titleView.text = title
            subtitleView.text = stop.subtitle
            // The visibility check reads the text just set, so a null or blank subtitle hides the
            // view.
            subtitleView.visibility = if (!subtitleView.text.isNullOrBlank()) View.VISIBLE else View.GONE

            if (isRtl()) {
                layout.layoutDirection = View.LAYOUT_DIRECTION_RTL
                titleView.textDirection = View.TEXT_DIRECTION_RTL
            }

            holder.routeContainer.addView(layout)
        }
    }

    /**
     * Builds the same point rows as bindShortTripStops. The title is the stop mapped through
     * EntityMapper and formatted with the listener's address format, and the subtitle view is not
     * touched.
     */
    private fun bindCommonTripStops(holder: TripViewHolder, item: TripItem, order: OrderStatus) {
        val context = holder.itemView.context
        holder.routeContainer.removeAllViews()

        // A null entry is skipped but still counts toward numbering, exactly as in
        // bindShortTripStops.
        val count = order.routePoints.size
        for (i in 0 until count) {
            val stop = order.routePoints.getOrNull(i) ?: continue

            val layout = View.inflate(context, LayoutIds.itemRoutePoint, null)

            val titleView = layout.findViewById<TextView>(ViewIds.pointTitle)
            val iconView = layout.findViewById<ImageView>(ViewIds.pointIcon)
            val viewTop = layout.findViewById<View>(ViewIds.pointLineTop)
            val viewBot = layout.findViewById<View>(ViewIds.pointLineBottom)

            if (i == 0) {
                viewTop.visibility = View.GONE
                viewBot.visibility = if (count > 1) View.VISIBLE else View.GONE
                iconView.setColorFilter(ContextColors.getColor(context, ColorRes.routeStartTint))
            } else if (i == count - 1) {
                viewTop.visibility = View.VISIBLE
                viewBot.visibility = View.GONE
                iconView.colorFilter = null
            } else {
                viewTop.visibility = View.VISIBLE
                viewBot.visibility = View.VISIBLE
                iconView.colorFilter = null
            }

            iconView.setImageResource(when {
                i == 0 -> DrawableRes.icRouteStart
                i == count - 1 -> DrawableRes.icRouteFinish
                else -> 0
            })
            if (count > 2 && i > 0 && i < count - 1) {
                val color = ContextColors.getColor(context, ColorRes.routeStopBackground)
                iconView.setImageBitmap(BitmapRenderer.createNumberBitmap(12, color, Color.WHITE, i.toString(), 9, false, context))
            }

            // With no listener, formatAddress receives null as the format.
            titleView.text = EntityMapper.toEntity(stop).formatAddress(listener?.getAddressFormat(item.trip))

            if (isRtl()) {
                layout.layoutDirection = View.LAYOUT_DIRECTION_RTL
                titleView.textDirection = View.TEXT_DIRECTION_RTL
            }

            holder.routeContainer.addView(layout)
        }
    }

    /**
     * Looks the item up by the holder's position at click time, not at bind time. Clicks on a
     * detached holder or on a header row are ignored.
     */
    private fun onTripClicked(holder: TripViewHolder, adapter: TripsAdapter, view: View) {
        val position = holder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) {
            (adapter.trips.getOrNull(position) as? TripItem)?.let {
                adapter.listener?.onTripClick(it.trip)
            }
        }
    }

    sealed interface ListItem

    /**
     * Build a list of trips, mapping it to the list of items which combines trips and
     * separation headers.
     */
    private fun buildListItems(list: List<TripBase>): List<ListItem> {
        // The headers assume the input lists every non-cancelable trip before the cancelable ones.
        // Example: two active trips and one cancelable trip [T1, T2, T3] become [T1, T2, Closed,
        // T3] and then [Active, T1, T2, Closed, T3].
        val activeCount = list.count { !it.isCancelable }
        val inactiveCount = list.count { it.isCancelable }
        val result = mutableListOf<ListItem>()

        list.forEach { result.add(TripItem(it)) }
        // Inserted before the Active header is added, so activeCount is the index right after the
        // last active trip.
        if (inactiveCount > 0) result.add(activeCount, ClosedTripsHeaderItem())
        // An empty input gives an empty list with no headers.
        if (activeCount > 0) result.add(0, ActiveTripsHeaderItem())
        return result
    }

    /** Looks the image up in the memory cache first, then in the disk cache. */
    private fun loadCachedBitmap(url: String): Bitmap? {
        // The memory and disk keys are the plain URL, matching the memoryCacheKey and diskCacheKey
        // set on the image requests below. A hit here skips any network request.
        val memCache = imageLoader.memoryCache?.get(MemoryCache.Key(url))
        val bitmap = memCache?.bitmap
        if (bitmap != null) {
            return bitmap
        }
        // BitmapFactory.decodeFile returns null for a path it cannot decode. A disk-cache miss
        // yields null too; the snapshot is closed after the decode.
        return imageLoader.diskCache?.get(url)?.use { BitmapFactory.decodeFile(it.data.toFile().path) }
    }

    /**
     * A detached holder has position -1, so getOrNull returns null and the check is false. It is
     * also false when the position now holds a header or a different trip.
     */
    private fun isBoundTo(holder: TripViewHolder, trip: TripBase): Boolean =
        (trips.getOrNull(holder.bindingAdapterPosition) as? TripItem)?.trip == trip

    /**
     * Builds the plate subtitle for active joint trips. A cached bitmap is used at once. Otherwise
     * the subtitle is first built without an image and then rebuilt when the enqueued load
     * finishes. Failures in building the subtitle are swallowed, so the view keeps its earlier
     * text.
     */
    private fun bindShortTripImage(item: TripItem, holder: TripViewHolder, useAccent: Boolean) {
        val trip = item.trip as? ShortJointTrip
        if (trip == null) {
            holder.subtitleView.visibility = View.GONE
            return
        }
        val context = holder.subtitleView.context
        // No picture URL, or a blank one, skips all image work and builds the subtitle without an
        // image.
        val pictureUrl = trip.driver?.auto?.plateNumber?.pictureUrl
        if (!pictureUrl.isNullOrBlank()) {
            // Any exception during the cache lookup counts as a miss.
            val cachedBitmap = runCatching { loadCachedBitmap(pictureUrl) }.getOrNull()
            runCatching {
                holder.subtitleView.text = trip.buildSubtitle(holder.subtitleView.context, cachedBitmap)
            }
            // если не получилось, загружаем картинку
            if (cachedBitmap == null) {
                // If building or enqueueing the request throws, the error is logged and the
                // subtitle is rebuilt without an image.
                runCatching {
                    if (!pictureUrl.isNullOrBlank()) {
                        val imageRequest =
                            ImageRequest.Builder(context).data(pictureUrl).memoryCacheKey(pictureUrl)
                                .diskCacheKey(pictureUrl)
                        // The target outlives this bind, so each callback first checks that the
                        // recycled holder still shows this trip.
                        val drawableTarget = object : Target {
                            override fun onStart(placeholder: Drawable?) = Unit

                            override fun onError(error: Drawable?) {
                                // A late error for a holder that now shows another trip would
                                // otherwise overwrite that trip's subtitle.
                                if (!isBoundTo(holder, trip)) return
                                runCatching {
                                    holder.subtitleView.text = trip.buildSubtitle(holder.subtitleView.context, null)
                                }
                            }

                            override fun onSuccess(result: Drawable) {
                                // Same guard as onError, so a stale bitmap never reaches another
                                // trip's card.
                                if (!isBoundTo(holder, trip)) return
                                runCatching {
                                    val bitmap = result.toBitmap()
                                    holder.subtitleView.text = trip.buildSubtitle(holder.subtitleView.context, bitmap)
                                }
                            }
                        }
                        val request = imageRequest.allowHardware(true).target(drawableTarget).build()
                        // Both outcomes rebuild the subtitle while the holder still shows this
                        // trip: with the loaded bitmap on success, without an image on error.
                        imageLoader.enqueue(request)
                    } else {
                        holder.subtitleView.text = trip.buildSubtitle(holder.subtitleView.context, null)
                    }
                }.onFailure {
                    imageLoader.logError(it)
                    runCatching {
                        holder.subtitleView.text = trip.buildSubtitle(holder.subtitleView.context, null)
                    }
                }
            }
        } else {
            runCatching {
                holder.subtitleView.text = trip.buildSubtitle(holder.subtitleView.context, null)
            }
        }
        // useAccent picks the accent style only for non-active trips. Active trips always use
        // subtitleActive.
        TextViewCompat.setTextAppearance(
            holder.subtitleView,
            if (item.isActive) StyleIds.subtitleActive else if (useAccent) StyleIds.subtitleAccent else StyleIds.subtitleDefault
        )
        // Made visible here even when the subtitle text could not be built.
        holder.subtitleView.visibility = View.VISIBLE
    }

    /**
     * Same flow as bindShortTripImage, using the order's plate picture. It has no accent option:
     * active orders use the active style and the rest use the default style.
     */
    private fun bindCommonTripImage(item: TripItem, holder: TripViewHolder) {
        val trip = item.trip as? OrderStatus
        if (trip == null) {
            holder.subtitleView.visibility = View.GONE
            return
        }
        val context = holder.subtitleView.context
        // A missing plate or a blank URL builds the subtitle without an image.
        val pictureUrl = trip.plate?.pictureUrl
        if (!pictureUrl.isNullOrBlank()) {
            // Any exception during the cache lookup counts as a miss, and a network load follows.
            val cachedBitmap = runCatching { loadCachedBitmap(pictureUrl) }.getOrNull()
            runCatching {
                holder.subtitleView.text = trip.buildSubtitle(holder.subtitleView.context, cachedBitmap)
            }
            // если не получилось, загружаем картинку
            if (cachedBitmap == null) {
                runCatching {
                    if (!pictureUrl.isNullOrBlank()) {
                        val imageRequest =
                            ImageRequest.Builder(context).data(pictureUrl).memoryCacheKey(pictureUrl)
                                .diskCacheKey(pictureUrl)
                        val drawableTarget = object : Target {
                            override fun onStart(placeholder: Drawable?) = Unit

                            override fun onError(error: Drawable?) {
                                if (!isBoundTo(holder, trip)) return
                                runCatching {
                                    holder.subtitleView.text = trip.buildSubtitle(holder.subtitleView.context, null)
                                }
                            }

                            override fun onSuccess(result: Drawable) {
                                if (!isBoundTo(holder, trip)) return
                                runCatching {
                                    val bitmap = result.toBitmap()
                                    holder.subtitleView.text = trip.buildSubtitle(holder.subtitleView.context, bitmap)
                                }
                            }
                        }
                        val request = imageRequest.allowHardware(true).target(drawableTarget).build()
                        // Both callbacks of the target rebuild the subtitle only while isBoundTo
                        // still matches this order.
                        imageLoader.enqueue(request)
                    } else {
                        holder.subtitleView.text = trip.buildSubtitle(holder.subtitleView.context, null)
                    }
                }.onFailure {
                    imageLoader.logError(it)
                    runCatching {
                        holder.subtitleView.text = trip.buildSubtitle(holder.subtitleView.context, null)
                    }
                }
            }
        } else {
            runCatching {
                holder.subtitleView.text = trip.buildSubtitle(holder.subtitleView.context, null)
            }
        }
        // Applied after the text, on every path that reaches here.
        TextViewCompat.setTextAppearance(
            holder.subtitleView,
            if (item.isActive) StyleIds.subtitleActive else StyleIds.subtitleDefault
        )
        holder.subtitleView.visibility = View.VISIBLE
    }

    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder: 1 for
     * headers and 2 for trip cards.
     */
    private sealed class ViewType(val value: Int) {
        data object Header : ViewType(1)
        data object Content : ViewType(2)
    }

    override fun getItemCount() = trips.size

    /**
     * Both header items map to Header. Everything else maps to Content, including a position
     * outside the list.
     */
    override fun getItemViewType(position: Int) = when (trips.getOrNull(position)) {
        is ActiveTripsHeaderItem,
        is ClosedTripsHeaderItem,
        -> ViewType.Header.value
        else -> ViewType.Content.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any value other than Content creates a header holder.
        if (viewType == ViewType.Content.value) {
            val itemView = LayoutInflater.from(parent.context).inflate(LayoutIds.itemTrip, parent, false)
            val viewHolder = TripViewHolder(itemView)

            // Set once per holder rather than on every bind. onTripClicked resolves the trip from
            // the position at click time.
            itemView.setOnClickListener { onTripClicked(viewHolder, this, it) }
            return viewHolder
        } else {
            val headerView = LayoutInflater.from(parent.context).inflate(LayoutIds.itemTripsHeader, parent, false)
            return TextHeaderViewHolder(headerView)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position outside the list yields null, and nothing is bound.
        when (val item = trips.getOrNull(position)) {
            is ActiveTripsHeaderItem -> {
                if (holder is TextHeaderViewHolder) {
                    // Resource results are used as they are, Remote values are converted with
                    // toString, and any other result leaves the header empty.
                    holder.titleView.text = when (val text = stringManager.resolve(StringRequest.ResourceId(StringIds.activeTrips))) {
                        is StringResult.Resource -> text.value
                        is StringResult.Remote -> text.value.toString()
                        else -> ""
                    }
                }
            }
            is ClosedTripsHeaderItem -> {
                if (holder is TextHeaderViewHolder) {
                    holder.titleView.text = when (val text = stringManager.resolve(StringRequest.ResourceId(StringIds.closedTrips))) {
                        is StringResult.Resource -> text.value
                        is StringResult.Remote -> text.value.toString()
                        else -> ""
                    }
                }
            }
            is TripItem -> {
                if (holder is TripViewHolder) {
                    // Card background comes from a theme attribute that differs for active and
                    // closed trips, resolved through getColorFromAttr.
                    holder.cardView.setCardBackgroundColor(
                        holder.itemView.context.getColorFromAttr(
                            if (item.isActive) AttrRes.activeCardBackground else AttrRes.closedCardBackground,
                        )
                    )

                    // The bind order matters: the status step sets the subtitle that its divider
                    // check reads. A trip whose type does not match its class, or any other trip
                    // type, gets no binding and keeps the views of the holder's previous trip.
                    when (item.trip.type) {
                        TripType.COMMON_TRIP -> {
                            (item.trip as? OrderStatus)?.let { order ->
                                bindCommonTripStatus(holder, item, order)
                                bindCommonTripStops(holder, item, order)
                                initPrice(holder, item, order)
                                bindCommonTripRoute(holder, item, order)
                            }
                        }
                        TripType.SHORT_JOINT_TRIP -> {
                            (item.trip as? ShortJointTrip)?.let { jointTrip ->
                                bindShortTripStatus(holder, item, jointTrip)
                                bindShortTripStops(holder, item, jointTrip)
                                bindShortTripPrice(holder, item, jointTrip)
                                bindShortTripRoute(holder, item, jointTrip)
                            }
                        }
                        else -> {}
                    }
                }
            }
            else -> {}
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, view: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
    }

    /** Apply new data and update displayed items using [DiffUtil]. */
    fun updateTrips(values: List<TripBase>, closedCount: Int): Boolean {
        // Diffs the current rows against the new rows, headers included, using the old and new
        // closed counts.
        val newList = buildListItems(values)
        val diff = TripsDiffCallback(trips, newList, this.closedCount, closedCount)
        // Called with detectMoves set to false, so no moves are reported.
        val diffResult = DiffUtil.calculateDiff(diff, false)
        var hasChanges = false
        // The first dispatch goes to a callback that only records whether any insert, remove, move
        // or change exists.
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                hasChanges = true
            }

            override fun onRemoved(position: Int, count: Int) {
                hasChanges = true
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                hasChanges = true
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                hasChanges = true
            }
        })
        // The fields are replaced before the adapter is notified, so binds triggered by the
        // notifications read the new list.
        this.closedCount = closedCount
        trips = newList
        if (hasChanges) {
            // Adapter notifications are sent only when the diff found changes. Otherwise the new
            // list is stored without any notification.
            diffResult.dispatchUpdatesTo(this)
        }
        // Returns true if the diff reported at least one insert, remove, move or change.
        return hasChanges
    }
}

/**
 * A trip's id: endTimestamp is the order id of a city order and the id of a shared intercity trip.
 */
private val TripBase.id: Long
    get() = endTimestamp

// The card subtitle of a city order: its status with the car plate drawn on the plate picture
private fun OrderStatus.buildSubtitle(context: Context, plateBackground: Bitmap?) = buildPlateText(context, plateBackground)
