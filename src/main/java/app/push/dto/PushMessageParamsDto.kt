/*
 * Gson model for the parameters of a push message, with each property bound to a short JSON key
 * through @SerializedName. Every property is nullable and defaults to null, so a key that is
 * missing from the payload leaves its field null.
 */
package app.push.dto

import com.google.gson.annotations.SerializedName

/**
 * The "orderstatus" key fills allowedStatuses and "btns" fills dialogButtons.
 */
data class PushMessageParamsDto(
    @SerializedName("showtype") val showType: Int? = null,
    @SerializedName("showcnt") val showCount: Int? = null,
    @SerializedName("btns") val dialogButtons: List<DialogButtonDto>? = null,
    @SerializedName("ttl") val ttl: Int? = null,
    @SerializedName("dr") val dr: Int? = null,
    @SerializedName("data") val data: String? = null,
    @SerializedName("header") val header: String? = null,
    @SerializedName("hosts") val hosts: List<String>? = null,
    @SerializedName("orderstatus") val allowedStatuses: List<String>? = null,
    @SerializedName("customheader") val customHeader: CustomHeaderDto? = null,
    @SerializedName("htmlcontent") val htmlContent: HtmlContentDto? = null,
    @SerializedName("inbox") val inbox: Int? = null,
    @SerializedName("priority") val priority: Int? = null,
)
