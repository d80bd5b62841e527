/*
 * Gson-mapped response envelope with optional success, message, icon URL, error and dialog fields.
 * Every field is nullable, so an absent key leaves it null.
 */
package app.network

import com.google.gson.annotations.SerializedName
import app.push.dto.PushMessageDto

open class BaseResponseDto(

    @SerializedName("Message")
    val message: String? = null,

    @SerializedName("Success")
    val success: Boolean? = null,

    @SerializedName("IconUrl")
    val iconUrl: String? = null,

    @SerializedName("Error")
    val error: ErrorDetails? = null,

    @SerializedName("UniversalDialog")
    var dialog: PushMessageDto? = null
) {
    /**
     * Only success and message are printed; icon URL, error and dialog are left out.
     */
    override fun toString(): String {
        return "BaseResponseDto(success = $success, message = $message)"
    }
}
