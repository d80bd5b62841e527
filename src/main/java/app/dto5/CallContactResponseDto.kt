package app.dto5

import T4.c_2

/**
 * One contact type whose methods are listed under its title.
 */
data class CallContactResponseDto(
    @c_2("Type") val type: String,
    @c_2("Title") val title: String,
    @c_2("Methods") val methods: List<CallMethodResponseDto>
)
