/*
 * Holds four marker strings that Gson fills from the capitalized JSON keys named in each
 * SerializedName annotation.
 */
package app.phone

import com.google.gson.annotations.SerializedName

data class DtmfMarker(
    @SerializedName("NoConnection")
    val noConnection: String,
    @SerializedName("Menu")
    val menu: String,
    @SerializedName("RegionBlocked")
    val regionBlocked: String,
    @SerializedName("AuthorizationError")
    val authorizationError: String,
)
