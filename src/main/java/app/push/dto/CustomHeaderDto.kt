/*
 * Holds a header's image and icon URLs, background colour and text, read by Gson from lowercase
 * JSON keys.
 */
package app.push.dto

import com.google.gson.annotations.SerializedName

data class CustomHeaderDto(
    @SerializedName("imgurl")
    val imgUrl: String? = null,
    @SerializedName("icourl")
    val icoUrl: String? = null,
    @SerializedName("bgcolor")
    val bgColor: String? = null,
    @SerializedName("text")
    val text: String? = null
)
