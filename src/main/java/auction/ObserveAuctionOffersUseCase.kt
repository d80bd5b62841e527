/*
 * Exposes a Flow that emits the repository's offers, converted to AuctionOffer, whenever
 * observeAll emits.
 */
package auction

import app.mapper3.toRecord
import app.repository2.PointRepository
import auction2.AuctionOffer
import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ObserveAuctionOffersUseCase @Inject constructor(
    auctionRepositoryLazy: Lazy<PointRepository>,
) {
    private val auctionRepository: PointRepository by lazy { auctionRepositoryLazy.get() }

    operator fun invoke(): Flow<List<AuctionOffer>> {
        // The outer map transforms each emission and the inner map converts each element, so each
        // emitted list is built anew.
        return auctionRepository.observeAll().map { offers -> offers.map { offerEntity -> offerEntity.toRecord() } }
    }
}
