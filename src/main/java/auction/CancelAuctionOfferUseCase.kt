/*
 * Removes a stored offer by its string id through the repository.
 */
package auction

import app.repository2.PointRepository
import dagger.Lazy
import javax.inject.Inject

class CancelAuctionOfferUseCase @Inject constructor(
    auctionRepositoryLazy: Lazy<PointRepository>,
) {
    /**
     * Dagger's Lazy is resolved only on the first use of this property.
     */
    private val auctionRepository: PointRepository by lazy { auctionRepositoryLazy.get() }

    fun cancelOffer(offerId: String) {
        auctionRepository.remove(offerId)
    }
}
