package app.hostmanager

/**
 * All fields are nullable; httpCode and redirectUrl differ from their annotation strings.
 */
internal data class PingResponse(

    @T4.c_2("ClientServiceUrl")
    val ClientServiceUrl: String?,

    @T4.c_2("AnalyticsTransferUrl")
    val AnalyticsTransferUrl: String?,

    @T4.c_2("LocalHttpCode")
    val httpCode: Int?,

    @T4.c_2("LocalRedirectUrl")
    val redirectUrl: String?
)
