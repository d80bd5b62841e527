package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName
import app.model2.RoutePoint

/**
 * address is app.model2.RoutePoint through the explicit import, not this package's RoutePoint.
 */
data class TariffsDeliveryTimeBody(
    @SerializedName("placeId")
    val placeId: Int?,
    @SerializedName("tariffIds")
    val tariffIds: List<Int>?,
    @SerializedName("address")
    val address: RoutePoint?,
)
