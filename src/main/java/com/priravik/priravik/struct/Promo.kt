package com.priravik.priravik.struct

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One bonus-programme promotion (GetMyPromo, ActivatePromo); the details screen gets it as a
 * Parcelable extra. button is null when the promotion offers nothing to share.
 */
@Parcelize
data class Promo(
    @SerializedName("Id")
    val id: Long? = null,
    @SerializedName("Title")
    val title: String? = null,
    @SerializedName("Description")
    val description: String? = null,
    @SerializedName("Photo")
    val photo: String? = null,
    @SerializedName("Link")
    val link: String? = null,
    @SerializedName("ActionId")
    val actionId: Int? = null,
    @SerializedName("Button")
    val button: Button? = null,
) : Parcelable {

    @Parcelize
    data class Button(
        @SerializedName("Label")
        val label: String? = null,
        @SerializedName("ShareText")
        val shareText: String? = null,
    ) : Parcelable
}
