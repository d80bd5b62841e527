/*
 * Gson-deserialized contact group: a type and a title, plus the call methods offered under it.
 */
package app.dto5

import com.google.gson.annotations.SerializedName

data class CallContactResponse(
    @SerializedName("Type") val type: String,
    @SerializedName("Title") val title: String,
    @SerializedName("Methods") val methods: List<CallMethodResponse>
)
