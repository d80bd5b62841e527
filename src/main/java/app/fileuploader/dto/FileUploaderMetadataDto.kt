package app.fileuploader.dto

import T4.c_2

/**
 * Every field defaults to null; it is named clazz because class is a reserved word in Kotlin.
 */
data class FileUploaderMetadataDto(

    @c_2("typeName")
    val typeName: String? = null,

    @c_2("class")
    val clazz: String? = null
)
