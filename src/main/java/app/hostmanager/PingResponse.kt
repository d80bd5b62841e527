package app.hostmanager

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable; httpCode and redirectUrl differ from their annotation strings.
 */
internal data class PingResponse(

    @SerializedName("ClientServiceUrl")
    val ClientServiceUrl: String?,

    @SerializedName("AnalyticsTransferUrl")
    val AnalyticsTransferUrl: String?,

    @SerializedName("LocalHttpCode")
    val httpCode: Int?,

    @SerializedName("LocalRedirectUrl")
    val redirectUrl: String?
)
