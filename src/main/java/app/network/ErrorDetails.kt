package app.network

import json.SerializedName

/**
 * Code is a String, so numeric and text codes both deserialize.
 */
data class ErrorDetails(
    @SerializedName("Code")
    var code: String? = null,
)
