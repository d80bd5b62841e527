package com.priravik.priravik.struct

import app.network.BaseResponseDto
import com.google.gson.annotations.SerializedName

/**
 * The user's bonus-programme state (GetMyPromoOld): the headline text and amount, the text to
 * share, and promoItem when a promotion goes with it.
 */
class UserInfo(
    @SerializedName("Text")
    val text: String? = null,
    @SerializedName("Amount")
    val amount: String? = null,
    @SerializedName("ShareText")
    val shareText: String? = null,
    @SerializedName("PromoItem")
    val promoItem: Promo? = null,
) : BaseResponseDto()
