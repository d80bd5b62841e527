package app.dto4

import T4.c_2

/**
 * Every field defaults to null, so check formUrl before using it.
 */
data class AcquiringResponseDto (
    @c_2("FormUrl")
    val formUrl: String? = null,
    @c_2("Inside")
    val inside: Boolean? = null,
    @c_2("PostParameter")
    val postParameter: String? = null,

    @c_2("ErrorMessage")
    val errorMessage: String? = null
)
