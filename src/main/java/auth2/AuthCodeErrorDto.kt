/*
 * Gson-mapped error entry with a type, a code and an optional description.
 */
package auth2

import com.google.gson.annotations.SerializedName

data class AuthCodeErrorDto (
    @SerializedName("type") val type: String,
    @SerializedName("code") val code: String,
    @SerializedName("description") val description: String?
)
