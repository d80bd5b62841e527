/*
 * Holds one price calculation reply that Gson maps from capitalized JSON keys, on top of
 * BaseResponseDto. Price, feed time and route fields stay strings as received. Time and distance
 * are numeric. Nested data uses the PriceDetails, SharedIntercity and CalculationWarning types.
 */
package app.dto

import app.network.BaseResponseDto
import com.google.gson.annotations.SerializedName

/**
 * Every property is a var defaulting to null, so a missing key leaves it null and callers may
 * overwrite values after parsing. Note that the key Time lands in timeToArrival.
 */
data class CalculateResponseDto(
        @SerializedName("CurrencyCode")
        var currencyCode: String? = null,

        @SerializedName("Price")
        var price: String? = null,

        @SerializedName("PriceString")
        var priceString: String? = null,

        @SerializedName("PriceSubtitle")
        var priceSubtitle: String? = null,

        @SerializedName("PriceDetails")
        var priceDetails: List<PriceDetailsItemResponseDto>? = null,

        @SerializedName("FeedTime")
        var feedTime: String? = null,

        @SerializedName("FeedTimeValue")
        var feedTimeValue: String? = null,

        @SerializedName("FeedTimeUnit")
        var feedTimeUnit: String? = null,

        @SerializedName("RouteTrack")
        var routeTrack: String? = null,

        @SerializedName("SharedIntercity")
        var sharedIntercity: SharedIntercityResponseDto? = null,

        @SerializedName("Time")
        var timeToArrival: Int? = null,

        @SerializedName("OrderDistance")
        var orderDistance: Float? = null,

        @SerializedName("CalculationWarning")
        var calculationWarning: CalculationWarningDto? = null,
) : BaseResponseDto()
