/*
 * Gson-mapped auth code request body whose fields all default to null; lastError, serialized under
 * "error", is its one var and holds an AuthCodeErrorDto.
 */
package auth2

import com.google.gson.annotations.SerializedName

data class AuthCodeRequestDto (
    @SerializedName("locale") val locale: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("smstoken") val smsToken: String? = null,
    @SerializedName("isDefault") val isDefault: String? = null,
    @SerializedName("error") var lastError: AuthCodeErrorDto? = null,
    @SerializedName("mcc") val mcc: String? = null
)
