/*
 * Gson reads a file id from a response into this object; it stays null when the field is absent.
 */
package app.fileuploader.dto

import com.google.gson.annotations.SerializedName
import app.network.BaseResponseDto

data class FileUploaderResultDto(

    @SerializedName("fileId")
    val fileId: String? = null

) : BaseResponseDto()
