/*
 * Gson maps the JSON typeName and class fields here; either stays null when absent.
 */
package app.fileuploader.dto

import com.google.gson.annotations.SerializedName

data class FileUploaderMetadataDto(

    @SerializedName("typeName")
    val typeName: String? = null,

    @SerializedName("class")
    val clazz: String? = null
)
