/*
 * Maps an acquiring reply from JSON: a form URL, an Inside flag, a POST parameter, or an error
 * message.
 */
package app.dto4

import com.google.gson.annotations.SerializedName

data class AcquiringResponseDto (
    @SerializedName("FormUrl")
    val formUrl: String? = null,
    @SerializedName("Inside")
    val inside: Boolean? = null,
    @SerializedName("PostParameter")
    val postParameter: String? = null,

    @SerializedName("ErrorMessage")
    val errorMessage: String? = null
)
