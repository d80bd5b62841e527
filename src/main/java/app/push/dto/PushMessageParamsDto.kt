package app.push.dto

import T4.c_2

/**
 * Every field is nullable and defaults to null, so a message may omit any of them and still
 * construct.
 */
data class PushMessageParamsDto(
    @c_2("showtype") val showType: Int? = null,
    @c_2("showcnt") val showCount: Int? = null,
    @c_2("btns") val dialogButtons: List<DialogButtonDto>? = null,
    @c_2("ttl") val ttl: Int? = null,
    @c_2("dr") val dr: Int? = null,
    @c_2("data") val data: String? = null,
    @c_2("header") val header: String? = null,
    @c_2("hosts") val hosts: List<String>? = null,
    @c_2("orderstatus") val allowedStatuses: List<String>? = null,
    @c_2("customheader") val customHeader: CustomHeaderDto? = null,
    @c_2("htmlcontent") val htmlContent: HtmlContentDto? = null,
    @c_2("inbox") val inbox: Int? = null,
)
