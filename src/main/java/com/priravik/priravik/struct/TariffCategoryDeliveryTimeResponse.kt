/*
 * Holds one integer time, which defaults to 0 when built without arguments.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

data class TariffCategoryDeliveryTimeResponse(
    @SerializedName("time")
    var time: Int = 0
)
