/*
 * Reads every offer the repository holds at call time and converts each to an AuctionOffer.
 */
package auction

import app.mapper3.toRecord
import app.repository2.PointRepository
import auction2.AuctionOffer
import dagger.Lazy
import javax.inject.Inject

class GetAuctionOffersUseCase @Inject constructor(
    auctionRepositoryLazy: Lazy<PointRepository>,
) {
    private val auctionRepository: PointRepository by lazy { auctionRepositoryLazy.get() }

    fun getOffers(): List<AuctionOffer> {
        // An empty repository yields an empty list, and the original order is kept.
        return auctionRepository.getAll().map { offerDto -> offerDto.toRecord() }
    }
}
