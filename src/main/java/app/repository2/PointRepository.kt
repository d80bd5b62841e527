/*
 * Declares a store of AuctionOfferDto items with synchronous save, list and remove calls, plus a
 * Flow of the list and suspending order calls returning a nullable BaseResponseDto.
 */
package app.repository2

import kotlinx.coroutines.flow.Flow
import app.network.BaseResponseDto
import app.offers.AuctionOfferDto

interface PointRepository {

    fun save(offer: AuctionOfferDto)

    fun getAll(): List<AuctionOfferDto>

    fun observeAll(): Flow<List<AuctionOfferDto>>

    suspend fun createOrder(offerId: Long, order: String): BaseResponseDto?

    suspend fun updateOrder(offerId: Long, order: String): BaseResponseDto?

    fun remove(offerId: String)
}
