/*
 * Stamps an offer with the given receipt time and saves it through the repository as an entity.
 */
package auction

import app.mapper3.toEntity
import app.repository2.PointRepository
import auction2.AuctionOffer
import dagger.Lazy
import javax.inject.Inject

class UpdateAuctionOfferUseCase @Inject constructor(
    auctionRepositoryLazy: Lazy<PointRepository>,
) {
    private val auctionRepository: PointRepository by lazy { auctionRepositoryLazy.get() }

    fun updateOffer(timeReceived: Long, auctionOffer: AuctionOffer) {
        // The saved entity carries the timeReceived argument in place of the offer's own value.
        val offerToSave = auctionOffer.copy(timeReceived = timeReceived)
        auctionRepository.save(offerToSave.toEntity())
    }
}
