package app.dto4

import T4.c_2

/**
 * All three fields are optional text, each defaulting to null.
 */
data class ReplenishmentInfoDto (
    @c_2("Hint")
    val hint: String? = null,
    @c_2("Currency")
    val currency: String? = null,
    @c_2("Text")
    val text: String? = null
)
