package app.dto3

import com.google.gson.annotations.SerializedName

/**
 * garteLix is null, not an empty list, when its key is absent.
 */
data class EmergencyScreenResponseDto(
    @SerializedName("Description")
    val description: String? = null,

    @SerializedName("CanAddNew")
    val canAddNew: Boolean? = null,

    @SerializedName("GarteLix")
    val garteLix: List<EmergencyPhoneResponseDto>? = null,
)
