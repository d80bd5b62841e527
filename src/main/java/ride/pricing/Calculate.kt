/*
 * Holds the result of one price calculation for an order: the price texts, the feed time pieces,
 * the route track, shared intercity settings and an optional warning. It implements Serializable.
 */
package ride.pricing

import java.io.Serializable

data class Calculate(
    val orderId: Long?,
    val currencyCode: String?,
    val price: String?,
    val priceString: String?,
    val priceSubtitle: String?,
    val priceDetails: List<StringResult>,
    val feedTime: String?,
    val feedTimeValue: String?,
    val feedTimeUnit: String?,
    val routeTrack: String?,
    val sharedIntercity: SharedIntercity,
    val timeToArrival: Int?,
    val orderDistance: Float?,
    val warning: CalculateWarning?
) : Serializable {

    /**
     * True when at least one detail entry exists. The list cannot be null, so an empty list is the
     * only false case.
     */
    fun hasPriceDetails() = priceDetails.isNotEmpty()

    companion object {

        // One shared placeholder instance: every nullable field is null, shared intercity is off
        // with count 0, and the warning holds three empty strings, so warning.isEmpty() returns
        // true for it.
        private val EMPTY = Calculate(
            orderId = null,
            currencyCode = null,
            price = null,
            priceString = null,
            priceSubtitle = null,
            priceDetails = emptyList(),
            feedTime = null,
            feedTimeValue = null,
            feedTimeUnit = null,
            routeTrack = null,
            sharedIntercity = SharedIntercity(
                isEnabled = false,
                useRequest = false,
                count = 0,
            ),
            timeToArrival = null,
            orderDistance = null,
            warning = CalculateWarning("", "", "")
        )

        fun getEmpty() = EMPTY
    }
}
