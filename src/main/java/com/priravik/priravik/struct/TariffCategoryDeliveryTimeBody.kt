/*
 * Request payload naming a place, a tariff category and a route point address, each nullable,
 * under lowercase JSON keys.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName
import app.model2.RoutePoint

data class TariffCategoryDeliveryTimeBody(
    @SerializedName("placeId")
    val placeId: Int?,
    @SerializedName("tariffCategoryId")
    val tariffCategoryId: Long?,
    @SerializedName("address")
    val address: RoutePoint?,
)
