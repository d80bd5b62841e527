package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

/**
 * One tariff's delivery time in the GetTariffsDeliveryTime reply.
 */
data class ProfileAnalytics(
    @SerializedName("tariffId")
    val tariffId: Int? = null,
    @SerializedName("time")
    val time: Int = 0,
)
