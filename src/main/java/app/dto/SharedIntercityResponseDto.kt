/*
 * Maps IsEnabled, UseRequest and Count as nullable Ints, so the first two are numbers rather than
 * booleans.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class SharedIntercityResponseDto(
        @SerializedName("IsEnabled")
        val isEnabled: Int? = null,

        @SerializedName("UseRequest")
        val useRequest: Int? = null,

        @SerializedName("Count")
        val count: Int? = null
)
