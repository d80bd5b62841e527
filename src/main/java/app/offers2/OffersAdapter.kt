package app.offers2

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.lifecycle.ContextColors
import app.phone.AppUtils
import app.R.color as ColorRes
import app.R.attr as AttrRes
import app.R.layout as LayoutIds
import app.R.id as ViewIds
import app.ui.setGone
import app.ui.setVisible
import auction2.AuctionOffer

class OffersAdapter(
    private val context: Context,
    private var offers: List<AuctionOffer>,
    private val listener: OfferListener,
    private val serverBase: Long,
    private val deviceBase: Long,
) : RecyclerView.Adapter<OffersAdapter.OfferViewHolder>() {

    /**
     * Compared against offer.timestamp * 1000, so the result is in milliseconds.
     */
    private fun currentTime(): Long = AppUtils.computeRemainingTime(serverBase, deviceBase)
    private fun onAcceptClick(offer: AuctionOffer, v: View) = listener.onOfferAccepted(offer.offerId)
    private fun onDeclineClick(offer: AuctionOffer, v: View) = listener.onOfferDeclined(offer.offerId)

    inner class OfferCountdown(
        private val holder: OfferViewHolder,
        private val offer: AuctionOffer,
        millisInFuture: Long,
    ) : CountDownTimer(millisInFuture, 100) {
        override fun onTick(millisUntilFinished: Long) {
            holder.progressBar.progress = millisUntilFinished.toInt()

            val baseColor = ContextColors.getColor(holder.progressBar.context, ColorRes.progress)
            val finalColor = AppUtils.resolveThemeInt(context, AttrRes.progressColor, baseColor)

            holder.progressBar.progressDrawable?.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    finalColor,
                    BlendModeCompat.SRC_IN
                )
            )
        }

        override fun onFinish() {
            // Fires only if the countdown was not cancelled first.
            listener.onOfferExpired(offer.offerId)
        }
    }

    interface OfferListener {
        fun onOfferAccepted(offerId: String)
        fun onOfferDeclined(offerId: String)
        fun onOfferExpired(offerId: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.itemOffer, parent, false)

        return OfferViewHolder(view)
    }

    override fun onViewRecycled(holder: OfferViewHolder) {
        holder.itemView.clearAnimation()
        super.onViewRecycled(holder)
    }

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        val offer = offers[position]

        holder.titleView.text = offer.car

        if (offer.feedTime.isNullOrEmpty()) {
            holder.subtitleView.setGone()
        } else {
            holder.subtitleView.text = offer.feedTime
            holder.subtitleView.setVisible()
        }

        holder.priceView.text = offer.distance
        holder.timeView.text = offer.price

        if (!offer.waitingConfirm) {
            holder.container.setGone()
            holder.acceptButton.setVisible()
            holder.declineButton.setVisible()

            holder.acceptButton.setOnClickListener { onAcceptClick(offer, it) }
            holder.declineButton.setOnClickListener { onDeclineClick(offer, it) }

            // A recycled holder may still run a timer for a different offer. Stop it before it
            // writes progress or reports that offer as expired.
            holder.timer?.cancel()

            // Offer timestamps are in seconds, the current time in milliseconds
            if (offer.timestamp <= currentTime() / 1000) {
                holder.progressBar.setGone()
                holder.timer = null
                // An offer already past its timestamp is reported as expired during bind, without
                // a countdown.
                listener.onOfferExpired(offer.offerId)
            } else {
                holder.progressBar.setVisible()
                // max is the whole offer window. Example: received at 100 s and ending at 130 s
                // gives 30000. At a current time of 115000 ms, progress is 15000, so the bar is
                // half full.
                holder.progressBar.max = ((offer.timestamp - offer.timeReceived) * 1000).toInt()
                holder.progressBar.progress = ((offer.timestamp * 1000) - currentTime()).toInt()

                holder.timer =
                    OfferCountdown(holder, offer, (offer.timestamp * 1000) - currentTime())
            }
            holder.timer?.start()
        } else {
            holder.container.setVisible()

            holder.acceptButton.setGone()
            holder.declineButton.setGone()
            holder.progressBar.setGone()

            holder.timer?.cancel()
        }

        holder.setHighlighted(offer.waitingConfirm)
    }

    override fun getItemCount(): Int = offers.size

    class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(ViewIds.offerTitle)
        val subtitleView: TextView = itemView.findViewById(ViewIds.offerSubtitle)
        val priceView: TextView = itemView.findViewById(ViewIds.offerPrice)
        val timeView: TextView = itemView.findViewById(ViewIds.offerTime)
        val acceptButton: Button = itemView.findViewById(ViewIds.acceptButton)
        val declineButton: Button = itemView.findViewById(ViewIds.declineButton)
        /**
         * The timer belongs to the holder, so each rebind must cancel it before replacing it.
         */
        var timer: CountDownTimer? = null
        val progressBar: ProgressBar = itemView.findViewById(ViewIds.offerProgress)
        val container: View = itemView.findViewById(ViewIds.container)

        /**
         * The cast requires the item layout's root to be a CardView.
         */
        fun setHighlighted(highlighted: Boolean) {
            if (highlighted) {
                (itemView as CardView).setCardBackgroundColor(
                    ContextColors.getColor(
                        itemView.context,
                        ColorRes.highlightedCard
                    )
                )
            } else {
                (itemView as CardView).setCardBackgroundColor(
                    ContextColors.getColor(
                        itemView.context,
                        ColorRes.defaultCard
                    )
                )
            }
        }
    }

    fun setOffers(newOffers: List<AuctionOffer>) {
        // Computed before the list is replaced, since itemCount still reflects the old list here.
        val needFullUpdate = itemCount == 0 && newOffers.isNotEmpty()
            || itemCount != 0 && newOffers.isEmpty()

        val diffResult = DiffUtil.calculateDiff(OffersDiffCallback(offers, newOffers))

        // Assigned before dispatchUpdatesTo so that the counts and bindings triggered by the
        // notifications read the new list.
        offers = newOffers

        diffResult.dispatchUpdatesTo(this)

        if (needFullUpdate) {
            // A switch between an empty and a non-empty list also forces a full refresh after the
            // diff.
            notifyDataSetChanged()
        }
    }
}
