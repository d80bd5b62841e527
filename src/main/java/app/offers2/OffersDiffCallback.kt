package app.offers2

import androidx.recyclerview.widget.DiffUtil
import auction2.AuctionOffer

class OffersDiffCallback(
    private val oldOffers: List<AuctionOffer>,
    private val newOffers: List<AuctionOffer>,
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldOffers.size
    override fun getNewListSize() = newOffers.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity is the offerId, so an edited offer is rebound in place rather than removed and
        // reinserted.
        return oldOffers[oldItemPosition].offerId == newOffers[newItemPosition].offerId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Any difference by AuctionOffer's equals rebinds the row.
        return oldOffers[oldItemPosition] == newOffers[newItemPosition]
    }
}
