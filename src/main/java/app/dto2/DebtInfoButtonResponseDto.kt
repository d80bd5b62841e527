/*
 * Gson-mapped button entry. Every field is nullable with a null default, so any JSON key missing
 * from the payload stays null.
 */
package app.dto2

import com.google.gson.annotations.SerializedName

data class DebtInfoButtonResponseDto(
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("Type")
    val type: Int? = null,
    @SerializedName("Link")
    val link: String? = null,
    @SerializedName("ButtonCode")
    val buttonCode: String? = null,
    @SerializedName("MessageAfterButton")
    val messageAfterButton: String? = null
)
