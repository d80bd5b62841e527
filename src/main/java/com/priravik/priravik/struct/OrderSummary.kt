/*
 * Contract that Order implements: it exposes the route, comment, options and tariffs, lets callers
 * change the comment, and builds the server request.
 */
package com.priravik.priravik.struct

import android.content.Context
import dto.route.RouteAddressDto

interface OrderSummary {

    val comment: String?

    fun isZeroPayment(): Boolean

    val optionsAll: List<Option>?

    val anotherPhone: String?

    fun buildRequest(context: Context): RequestParams

    val routePoints: List<RouteAddressDto?>

    val startAddress: String?

    fun updateComment(comment: String?)

    fun hasDate(): Boolean

    val tariffIds: List<Int>?
}
