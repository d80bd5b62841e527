package app.dto3

/**
 * Every field is nullable with a null default, so absent keys leave it null.
 */
data class EmergencyPhoneResponseDto(
    @T4.c_2("id")
    val id: Int? = null,

    @T4.c_2("name")
    val name: String? = null,

    @T4.c_2("phone")
    val phone: String? = null,
)
