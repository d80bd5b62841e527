/*
 * Shows a list of rides in a RecyclerView with one of two row layouts per item: a closed-ride row
 * with short status, date and review icon, or an open-ride row with status, route and payment
 * block. setRides replaces the backing list and redraws everything. getItemViewType picks the
 * layout from isClosed, onCreateViewHolder inflates it and attaches click handling, and
 * onBindViewHolder fills the row through bindRoute and, for open rides, displayOrderPayment. The
 * payment block is capped at two fifths of the screen width, and the route rows beside it get an
 * end margin so their text does not run under it.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.priravik.priravik.struct.OrderPayment
import app.lifecycle.ContextColors
import drawables.R as DrawablesR
import app.ui.setGone as gone
import app.ui.setVisible as visible
import app.ui.setVisibleIf as visibleIf
import image.BitmapRenderer
import palette.R as PaletteR
import ui.payments.PaymentsAdapter
import theme.R as ThemeR
import app.phone.AppUtils

/**
 * items is the list every other method reads, and setRides changes it in place, so a list passed
 * in here is cleared and refilled on each setRides call. context is used to inflate route rows and
 * resolve colors.
 */
class SimpleRidesAdapter(
    private val items: MutableList<SimpleRideItem> = mutableListOf(),
    private val context: Context,
    private val callback: OnRideIdSelectedListener
) : RecyclerView.Adapter<SimpleRidesAdapter.RideViewHolder>() {

    /**
     * Both row layouts must contain status_short_tv and route_list_content, because bindRoute and
     * the status code use these fields on either subtype.
     */
    open class RideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statusView: TextView = itemView.findViewById(R.id.status_short_tv)
        val routeContainer: LinearLayout = itemView.findViewById(R.id.route_list_content)
    }

    /**
     * Holder for view type 1, the closed-ride layout.
     */
    class StatusViewHolder(itemView: View): RideViewHolder(itemView) {
        val primaryText: TextView = itemView.findViewById(R.id.primary_tv)
        val iconView: ImageView = itemView.findViewById(R.id.provided_service_type_iv)
    }

    /**
     * Holder for view type 0, the open-ride layout with the payment block.
     */
    class PaymentViewHolder(itemView: View): RideViewHolder(itemView) {
        val paymentContainer: ViewGroup = itemView.findViewById(R.id.payment_content)
        val titleView: TextView = itemView.findViewById(R.id.price_title)
        val subtitleView: TextView = itemView.findViewById(R.id.price_subtitle)
        val paymentList: RecyclerView = itemView.findViewById(R.id.payments_list)
        /**
         * Created on the first bind that has more than one payment, then reused by later binds of
         * the same holder, which only push new payments into it.
         */
        internal var paymentAdapter: PaymentsAdapter? = null
    }

    /**
     * Every field is nullable. A null or blank text hides its view, and a null route draws no
     * points. Only isClosed == true selects the closed layout, while null and false both select
     * the open one.
     */
    data class SimpleRideItem(
        val id: Long? = null,
        val status: CharSequence? = null,
        val statusShort: CharSequence? = null,
        val date: CharSequence? = null,
        val route: List<String>? = null,
        val payment: Payment? = null,
        val review: Review? = null,
        val isClosed: Boolean? = null,
    ) {
        data class Payment(
            val priceTitle: String? = null,
            val priceSubtitle: String? = null,
            val orderPayments: List<OrderPayment>? = null
        )

        /**
         * A null review clears the icon in the closed row.
         */
        sealed class Review {
            object ReviewPositive : Review()
            object ReviewNegative : Review()
        }
    }

    /**
     * Called only for rides whose id is not null.
     */
    interface OnRideIdSelectedListener {
        fun onRideIdSelected(rideId: Long)
    }

    companion object

    /**
     * Measuring with 0, 0 uses an UNSPECIFIED spec, so measuredWidth is the block's natural width.
     * Example: maxWidth 432 and a natural width of 500 give a layout width of 432. A natural width
     * of 300 resets the width to WRAP_CONTENT.
     */
    private fun alignPaymentWidths(
        routeContainer: ViewGroup,
        paymentContainer: ViewGroup,
        maxWidth: Int
    ) {
        paymentContainer.measure(0, 0)
        if (maxWidth > 0) {
            if (paymentContainer.measuredWidth > maxWidth) {
                paymentContainer.layoutParams?.width = maxWidth
            } else {
                paymentContainer.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            paymentContainer.requestLayout()
        }
        // WRAP_CONTENT is negative, so it fails the > 0 test and the measured width is used. In
        // the 500-wide example the cap of 432 is below 500, so 432 becomes the margin.
        val paymentWidth = if ((paymentContainer.layoutParams?.width
                ?: 0) > 0 && (paymentContainer.layoutParams?.width ?: 0) < paymentContainer.measuredWidth) {
            paymentContainer.layoutParams?.width
        } else {
            paymentContainer.measuredWidth
        }
        val paymentHeight = paymentContainer.measuredHeight
        var currentHeight = 0
        // The heights of the route rows are added up, and each row measured while the running
        // total is still below the payment height gets the margin. Example: payment 120 px and
        // rows 50 px each give margins to rows 0, 1 and 2 (totals 0, 50, 100), but not to row 3.
        for (index in 0 until routeContainer.childCount) {
            val routeChild = routeContainer.getChildAt(index)
            if (currentHeight < paymentHeight) {
                routeChild.measure(0, 0)
                currentHeight += routeChild.measuredHeight
                // Keep route items beside the payment block instead of under it
                val routeLayoutParams = routeChild.layoutParams
                // Only margin-capable layout params can carry marginEnd; other rows are left
                // unchanged.
                if (routeLayoutParams is ViewGroup.MarginLayoutParams) {
                    routeLayoutParams.marginEnd = paymentWidth ?: 0
                    routeChild.layoutParams = routeLayoutParams
                }
            }
        }
    }

    /**
     * More than one payment shows the title and the nested list and hides the subtitle. Exactly
     * one shows the title and subtitle and hides the list. None hides all three. Alignment runs
     * afterwards in every case.
     */
    private fun displayOrderPayment(holder: PaymentViewHolder, ride: SimpleRideItem) {
        val orderPayments = ride.payment?.orderPayments ?: emptyList()
        if (orderPayments.size > 1) {
            holder.titleView.text = ride.payment?.priceTitle
            holder.titleView.visibleIf(!ride.payment?.priceTitle.isNullOrBlank())
            holder.subtitleView.gone()
            holder.paymentList.visible()
            if (holder.paymentAdapter == null) {
                holder.paymentAdapter = PaymentsAdapter(orderPayments, R.layout.payment_selection_item)
                // Vertical scrolling is turned off so the nested list does not scroll inside the
                // row; the outer list does the scrolling.
                holder.paymentList.layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean = false
                }
                holder.paymentList.adapter = holder.paymentAdapter
            } else {
                holder.paymentAdapter?.updatePayments(orderPayments.toList())
            }
        } else {
            holder.paymentList.gone()
            if (orderPayments.isNotEmpty()) {
                holder.titleView.text = ride.payment?.priceTitle
                holder.titleView.visibleIf(!ride.payment?.priceTitle.isNullOrBlank())
                holder.subtitleView.visibleIf(!ride.payment?.priceSubtitle.isNullOrBlank())
                holder.subtitleView.text = ride.payment?.priceSubtitle
            } else {
                holder.titleView.gone()
                holder.subtitleView.gone()
            }
        }
        // The width comes from the whole device display, not from the parent view. Example: 1080
        // px wide gives 1080 * 2 / 5 = 432.
        val maxWidth = (Resources.getSystem().displayMetrics.widthPixels * 2 / 5)
        alignPaymentWidths(holder.routeContainer, holder.paymentContainer, maxWidth)
    }

    /**
     * The container is emptied and one row is inflated per route point on every bind, so recycled
     * rows never keep points from an earlier ride. This also means alignPaymentWidths, which runs
     * after this, always works on freshly added rows.
     */
    private fun bindRoute(holder: RideViewHolder, ride: SimpleRideItem) {
        holder.routeContainer.removeAllViews()
        val routeSize = ride.route?.size ?: 0
        for (pointIndex in 0 until routeSize) {
            val routePoint = ride.route?.getOrNull(pointIndex)
            val routePointView = View.inflate(context, R.layout.appointment_routes_list_item, null)
            val routePointIconView = routePointView.findViewById<ImageView>(R.id.point_iv)
            val routePointTopLineView = routePointView.findViewById<View>(R.id.split_view_top)
            val routePointBottomLineView = routePointView.findViewById<View>(R.id.split_view_bottom)
            val routePointLabelView = routePointView.findViewById<TextView>(R.id.point_display_text)
            val routePointDescriptionView = routePointView.findViewById<TextView>(R.id.point_full_address)
            // The first point hides its top connector and shows a bottom one only if another point
            // follows. The last point shows only the top connector, and middle points show both.
            if (pointIndex == 0) {
                routePointTopLineView.visibility = View.GONE
                routePointBottomLineView.visibility = if (routeSize > 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                routePointIconView.setColorFilter(
                    ContextColors.getColor(context, PaletteR.color.route_start_point)
                )
            } else if (pointIndex == routeSize - 1) {
                routePointTopLineView.visibility = View.VISIBLE
                routePointBottomLineView.visibility = View.GONE
                routePointIconView.colorFilter = null
            } else {
                routePointTopLineView.visibility = View.VISIBLE
                routePointBottomLineView.visibility = View.VISIBLE
                routePointIconView.colorFilter = null
            }
            // Middle points get resource 0 here, which clears the icon. The numbered bitmap below
            // then replaces it.
            val iconRes = when {
                pointIndex == 0 -> DrawablesR.drawable.ic_order_start_point_24dp
                pointIndex == routeSize - 1 -> DrawablesR.drawable.ic_order_finish_point_24dp
                else -> 0
            }
            routePointIconView.setImageResource(iconRes)
            // draw point number icon
            if (routeSize > 2 && (pointIndex > 0 && pointIndex < routeSize - 1)) {
                val bm = BitmapRenderer.createTextAvatar(
                    12,
                    ContextColors.getColor(context, PaletteR.color.route_point_number),
                    -1,
                    pointIndex.toString(),
                    9,
                    false,
                    context
                )
                routePointIconView.setImageBitmap(bm)
            }
            // Rides that are not closed, including isClosed == null, use the active color. Closed
            // rides use the theme attribute, or black if the theme does not define it.
            val textColor = if (ride.isClosed != true) {
                ContextColors.getColor(context, PaletteR.color.ride_text_active)
            } else {
                AppUtils.resolveThemeInt(context, ThemeR.attr.closedRideTextColor, Color.BLACK)
            }
            routePointLabelView.setTextColor(textColor)
            routePointDescriptionView.setTextColor(textColor)
            // Only the label gets the point text; the description view only receives the color.
            routePointLabelView.text = routePoint
            holder.routeContainer.addView(routePointView)
        }
    }

    /**
     * The view type is computed again from the same item, and the casts rely on onCreateViewHolder
     * having built the matching subtype for that type.
     */
    override fun onBindViewHolder(holder: RideViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val ride = items.getOrNull(position)
        if (viewType == 1) {
            val tripClosedViewHolder = holder as StatusViewHolder
            if (ride?.statusShort.isNullOrBlank()) {
                tripClosedViewHolder.statusView.text = ""
                tripClosedViewHolder.statusView.gone()
            } else {
                tripClosedViewHolder.statusView.text = ride?.statusShort
                tripClosedViewHolder.statusView.visible()
            }
            if (ride?.date.isNullOrBlank()) {
                tripClosedViewHolder.primaryText.text = ""
                tripClosedViewHolder.primaryText.gone()
            } else {
                tripClosedViewHolder.primaryText.text = ride?.date
                tripClosedViewHolder.primaryText.visible()
            }
            when (ride?.review) {
                is SimpleRideItem.Review.ReviewNegative -> tripClosedViewHolder.iconView.setImageResource(
                    DrawablesR.drawable.rating_thumb_down_round_24
                )
                is SimpleRideItem.Review.ReviewPositive -> tripClosedViewHolder.iconView.setImageResource(
                    DrawablesR.drawable.rating_thumb_up_round_24
                )
                else -> tripClosedViewHolder.iconView.setImageDrawable(null)
            }
            // ride is null only if position is outside items; in that case the route is left as it
            // was.
            if (ride != null) {
                bindRoute(holder, ride)
            }
        }

        if (viewType == 0) {
            val tripOpenedViewHolder = holder as PaymentViewHolder
            if (ride?.status.isNullOrBlank()) {
                tripOpenedViewHolder.statusView.text = ""
                tripOpenedViewHolder.statusView.gone()
            } else {
                // The status is stored as spannable text and also set as the content description,
                // so accessibility services read the same text.
                tripOpenedViewHolder.statusView.setText(ride?.status, TextView.BufferType.SPANNABLE)
                tripOpenedViewHolder.statusView.contentDescription = ride?.status
                tripOpenedViewHolder.statusView.visible()
            }
            if (ride != null) {
                bindRoute(holder, ride)
                displayOrderPayment(tripOpenedViewHolder, ride)
            }
        }
    }

    /**
     * Type 0 inflates the open layout; any other value inflates the closed one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideViewHolder {
        val holder: RideViewHolder = if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.ride_item_opened, parent, false)
            PaymentViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.ride_item_closed, parent, false)
            StatusViewHolder(itemView)
        }
        // The listener is attached once per holder and looks up the ride at click time, so a
        // recycled holder reports the ride it currently shows.
        holder.itemView.setOnClickListener {
            onItemClicked(holder, it)
        }
        return holder
    }

    private fun onItemClicked(holder: RideViewHolder, view: View) {
        // When the holder has no position, adapterPosition is -1 and getOrNull returns null, so
        // the click is ignored.
        val ride = items.getOrNull(holder.adapterPosition)
        val rideId = ride?.id
        if (rideId != null) {
            callback.onRideIdSelected(rideId)
        }
    }

    /**
     * The whole list is replaced and fully redrawn, with no per-item change animations.
     */
    fun setRides(trips: List<SimpleRideItem>) {
        items.clear()
        items.addAll(trips)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Must return the same values that onCreateViewHolder and onBindViewHolder test: 1 for closed,
     * otherwise 0.
     */
    override fun getItemViewType(position: Int): Int {
        val ride = items.getOrNull(position)
        return if (ride?.isClosed == true) 1 else 0
    }

}
