/*
 * Gson maps the lowercase JSON key feedTime into a nullable string, alongside KeyValuePair.
 */
package app.dto

import app.network.KeyValuePair
import com.google.gson.annotations.SerializedName

data class CalculatePricesResponseDto(

        @SerializedName("feedTime")
        val feedTime: String? = null,

) : KeyValuePair()
