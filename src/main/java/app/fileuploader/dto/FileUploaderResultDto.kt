package app.fileuploader.dto

import T4.c_2
import app.network.BaseResponseDto

/**
 * fileId is nullable with a null default, so callers must check it before use.
 */
data class FileUploaderResultDto(

    @c_2("fileId")
    val fileId: String? = null

) : BaseResponseDto()
