/*
 * Gson-mapped ping reply; the JSON keys are PascalCase and every field is nullable, so absent keys
 * come out as null.
 */
package app.hostmanager

import com.google.gson.annotations.SerializedName

internal data class PingResponse(

    @SerializedName("ClientServiceUrl")
    val clientServiceUrl: String?,

    @SerializedName("AnalyticsTransferUrl")
    val analyticsTransferUrl: String?,

    @SerializedName("LocalHttpCode")
    val httpCode: Int?,

    @SerializedName("LocalRedirectUrl")
    val redirectUrl: String?
)
