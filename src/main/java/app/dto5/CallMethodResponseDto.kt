/*
 * Gson-deserialized call method. Type and name are non-null in Kotlin, while phone, description,
 * confirmation and SMS text may be absent.
 */
package app.dto5

import com.google.gson.annotations.SerializedName

data class CallMethodResponse(
    @SerializedName("Type") val type: String,
    @SerializedName("Name") val name: String,
    @SerializedName("Phone") val phone: String?,
    @SerializedName("Description") val description: String?,
    @SerializedName("Confirmation") val confirmation: String?,
    @SerializedName("SmsText") val smsText: String?
)
