/*
 * Gson maps the one-letter JSON keys onto named, nullable fields; any missing key leaves its field
 * null.
 */
package app.push.dto

import com.google.gson.annotations.SerializedName

data class DialogButtonDto(
    @SerializedName("k")
    val key: String? = null,
    @SerializedName("v")
    val value: String? = null,
    @SerializedName("t")
    val type: Int? = null,
    @SerializedName("u")
    val url: String? = null,
    @SerializedName("o")
    val outside: Int? = null
)
