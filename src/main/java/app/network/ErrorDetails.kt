/*
 * Gson-mapped error detail carrying an optional "Code" string.
 */
package app.network

import com.google.gson.annotations.SerializedName

data class ErrorDetails(
    @SerializedName("Code")
    var code: String? = null,
)
