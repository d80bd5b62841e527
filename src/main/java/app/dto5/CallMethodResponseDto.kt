package app.dto5

import T4.c_2

/**
 * Type and name are required; phone, description, confirmation and SMS text may be null.
 */
data class CallMethodResponseDto(
    @c_2("Type") val type: String,
    @c_2("Name") val name: String,
    @c_2("Phone") val phone: String?,
    @c_2("Description") val description: String?,
    @c_2("Confirmation") val confirmation: String?,
    @c_2("SmsText") val smsText: String?
)
