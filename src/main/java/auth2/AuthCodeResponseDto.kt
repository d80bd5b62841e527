package auth2

import T4.c_2

/**
 * Response keys are capitalized, unlike the request; success and suggestToCallForOrdering default
 * to false and length to 0.
 */
data class AuthCodeResponseDto(
    @c_2("Success") val success: Boolean? = false,
    @c_2("Message") val message: String? = null,
    @c_2("Type") val type: AuthCodeTypeDto.AuthCodeType? = null,
    @c_2("Length") val length: Int? = 0,
    @c_2("AuthKey") val authKey: String? = null,
    @c_2("ResultCode") val resultCode: String? = null,
    @c_2("NextTryInSeconds") val nextTryInSeconds: Int? = null,
    @c_2("SuggestToCallForOrdering") val suggestToCallForOrdering: Boolean? = false
)
