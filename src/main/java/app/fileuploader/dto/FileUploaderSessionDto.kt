package app.fileuploader.dto

import T4.c_2
import app.network.BaseResponseDto

/**
 * Every field may be null, so callers must check uploadUrl and fileId before use.
 */
data class FileUploaderSessionDto(

    @c_2("uploadUrl")
    val uploadUrl: String? = null,

    @c_2("fileId")
    val fileId: String? = null,

    @c_2("metadata")
    val metadata: FileUploaderMetadataDto? = null

) : BaseResponseDto()
