/*
 * Gson-mapped auth code response whose PascalCase JSON keys fill nullable properties, with Type
 * decoded into AuthCodeTypeDto.AuthCodeType through that enum's own serialized names, and success,
 * length and suggestToCallForOrdering defaulting to false or 0 when built directly.
 */
package auth2

import com.google.gson.annotations.SerializedName

data class AuthCodeResponseDto(
    @SerializedName("Success") val success: Boolean? = false,
    @SerializedName("Message") val message: String? = null,
    @SerializedName("Type") val type: AuthCodeTypeDto.AuthCodeType? = null,
    @SerializedName("Length") val length: Int? = 0,
    @SerializedName("AuthKey") val authKey: String? = null,
    @SerializedName("ResultCode") val resultCode: String? = null,
    @SerializedName("NextTryInSeconds") val nextTryInSeconds: Int? = null,
    @SerializedName("SuggestToCallForOrdering") val suggestToCallForOrdering: Boolean? = false
)
