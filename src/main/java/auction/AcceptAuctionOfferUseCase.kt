/*
 * Sends the offer id and token to the repository's updateOrder and wraps a non-null response as
 * Result.Success.
 */
package auction

import app.network.BaseResponseDto
import app.repository2.PointRepository
import app.result.Result
import dagger.Lazy
import javax.inject.Inject

class AcceptAuctionOfferUseCase @Inject constructor(
    auctionRepositoryLazy: Lazy<PointRepository>,
) {
    private val auctionRepository: PointRepository by lazy { auctionRepositoryLazy.get() }

    suspend operator fun invoke(offerId: Long, token: String): Result<BaseResponseDto> {
        // A null response from updateOrder becomes Result.Failure(null), so callers get no error
        // detail.
        return auctionRepository.updateOrder(offerId, token)?.let { result -> Result.Success(result) }
            ?: Result.Failure(null)
    }
}
