/*
 * Uploads file bytes through a lazily obtained uploader and wraps the returned id in a Result.
 */
package app.fileupload.usecase

import dagger.Lazy
import javax.inject.Inject
import app.result.Result
import app.upload.ContentUploader

class UploadFileUseCase @Inject constructor(
    fileUploaderRepository: Lazy<ContentUploader>,
) {
    /**
     * The uploader is resolved on first use, not at construction.
     */
    private val repository by lazy { fileUploaderRepository.get() }

    suspend fun upload(fileName: String, bytes: ByteArray?): Result<String> {
        bytes?.let {
            val fileId = repository.upload(fileName, it)
            // A blank id is treated as a failure, and so is null content.
            return if (fileId.isBlank()) {
                Result.Failure(Exception("Empty fileId"))
            } else {
                Result.Success(fileId)
            }
        } ?: return Result.Failure((Exception("Empty content")))
    }
}
