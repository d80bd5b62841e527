/*
 * Adds an optional Promo, read from the JSON key "PromoItem", to the base response fields.
 */
package com.priravik.priravik.struct

import app.network.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class ActivatePromoCodeResponse(
    @SerializedName("PromoItem")
    val promoItem: Promo? = null,
) : BaseResponseDto()
