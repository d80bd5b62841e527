/*
 * Keeps auction offers in an in-memory state flow and sends requests that change their status on
 * the server. createOrder and updateOrder each build a GET request to the DeclineOffer or
 * AcceptOffer endpoint, respectively. They pass it to a shared helper that runs the call, changes
 * the cached offer only when the response is successful, and parses the body into a
 * BaseResponseDto. Every mutation assigns a new list to the flow, so collectors of observeAll
 * receive each change.
 */
package app.auction.repository

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import app.network.BaseResponseDto
import app.offers.AuctionOfferDto
import app.repository2.PointRepository
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AuctionRepositoryImpl @Inject constructor(
    apiClientLazy: dagger.Lazy<RequestExecutor>,
    hostManagerLazy: dagger.Lazy<HostService>
) : PointRepository {
    /**
     * Both dependencies are resolved on first use, so constructing the repository does not create
     * the executor or the host service.
     */
    private val apiClient: RequestExecutor by lazy {
        apiClientLazy.get()
    }
    private val hostManager: HostService by lazy {
        hostManagerLazy.get()
    }
    /**
     * The list is always replaced rather than mutated, because StateFlow emits only when the new
     * value differs from the old one by equality.
     */
    private val offers = MutableStateFlow(emptyList<AuctionOfferDto>())

    override fun save(offer: AuctionOfferDto) {
        // No check for an existing offerId is made, so saving twice leaves two entries and
        // findOfferById returns the first.
        offers.value += offer
    }

    override fun getAll(): List<AuctionOfferDto> {
        return offers.value
    }

    override suspend fun createOrder(orderId: Long, offerId: String): BaseResponseDto? {
        val url = hostManager.getActualHost(ApiEndpoint.DeclineOffer.path)
        val request = Request2(
            method = Request2.Method.Get,
            url = url,
            queryParams = mapOf(
                "orderId" to orderId.toString(),
                "offerId" to offerId
            ),
            properties = ApiEndpoint.DeclineOffer.params
        )
        // On success the offer leaves the cache; if no cached offer has this id, the cache is left
        // unchanged.
        return modifyOfferAfterApiCall(offerId, request) {
            remove(offerId)
        }
    }

    override suspend fun updateOrder(orderId: Long, offerId: String): BaseResponseDto? {
        val url = hostManager.getActualHost(ApiEndpoint.AcceptOffer.path)
        val request = Request2(
            method = Request2.Method.Get,
            url = url,
            queryParams = mapOf(
                "orderId" to orderId.toString(),
                "offerId" to offerId
            ),
            properties = ApiEndpoint.AcceptOffer.params
        )
        // The offer stays cached in its current position but is marked as waiting for
        // confirmation.
        return modifyOfferAfterApiCall(offerId, request) { offer ->
            replaceOffer(offer.copy(waitingConfirm = true))
        }
    }

    // Executes the request, applies onSuccess to the cached offer if the call succeeded
    // and parses the response body, returning null when parsing fails.
    private suspend fun modifyOfferAfterApiCall(
        offerId: String,
        request: Request2,
        onSuccess: (AuctionOfferDto) -> Unit
    ): BaseResponseDto? {
        val response = apiClient.call(request)
        // The cache changes before parsing, so a successful call with an unparsable body still
        // applies the change and returns null.
        if (response.isSuccessful) {
            findOfferById(offerId)?.let(onSuccess)
        }
        // The outer runCatching turns a failure while reading the body into null without logging,
        // while parse errors are logged by the inner block.
        return runCatching {
            val body = response.body
            runCatching {
                GsonHelper.gson.fromJson<BaseResponseDto>(body, object : TypeToken<BaseResponseDto>() {}.type)
            }.onFailure {
                GsonHelper.logErrorWithThrowable(it)
            }.getOrNull()
        }.getOrNull()
    }

    private fun findOfferById(offerId: String): AuctionOfferDto? {
        return offers.value.find { it.offerId == offerId }
    }

    override fun remove(offerId: String) {
        offers.value = offers.value.filter { it.offerId != offerId }
    }

    override fun observeAll(): StateFlow<List<AuctionOfferDto>> {
        return offers.asStateFlow()
    }

    private fun replaceOffer(value: AuctionOfferDto) {
        // Every entry with a matching offerId is replaced, so duplicates created by save are all
        // updated.
        offers.value = offers.value.map { if (it.offerId == value.offerId) value else it }
    }
}
