/*
 * One PriceDetails list entry holding title, subtitle and value strings that are mutable and null
 * when absent.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class PriceDetailsItemResponseDto(
        @SerializedName("Title")
        var title: String? = null,

        @SerializedName("Subtitle")
        var subtitle: String? = null,

        @SerializedName("Value")
        var value: String? = null
)
