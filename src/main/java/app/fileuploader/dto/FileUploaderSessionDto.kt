/*
 * Gson reads a response holding an upload URL, a file id and nested metadata into this object;
 * each field stays null when the JSON omits it.
 */
package app.fileuploader.dto

import com.google.gson.annotations.SerializedName
import app.network.BaseResponseDto

data class FileUploaderSessionDto(

    @SerializedName("uploadUrl")
    val uploadUrl: String? = null,

    @SerializedName("fileId")
    val fileId: String? = null,

    @SerializedName("metadata")
    val metadata: FileUploaderMetadataDto? = null

) : BaseResponseDto()
