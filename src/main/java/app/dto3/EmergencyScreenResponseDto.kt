package app.dto3

/**
 * garteLix is null, not an empty list, when its key is absent.
 */
data class EmergencyScreenResponseDto(
    @T4.c_2("Description")
    val description: String? = null,

    @T4.c_2("CanAddNew")
    val canAddNew: Boolean? = null,

    @T4.c_2("GarteLix")
    val garteLix: List<EmergencyPhoneResponseDto>? = null,
)
