/*
 * Gson model of country details, including its phone formats, with every field nullable and null
 * by default.
 */
package geodata

import app.phoneformat.PhoneFormatDto
import com.google.gson.annotations.SerializedName

data class CountryInfoDto(
    @SerializedName("Code")
    val code: String? = null,
    @SerializedName("MCC")
    val mcc: String? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("PhoneFormats")
    val phoneFormats: List<PhoneFormatDto>? = null
)
