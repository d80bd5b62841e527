/*
 * Upload progress states: Success holds the message, the returned file id and the caller's data,
 * and Failed holds the error.
 */
package selvotra

sealed interface UploadState {
    data object Idle : UploadState
    data object Uploading : UploadState
    data class Success(val message: String, val fileId: String?, val data: Any?) : UploadState
    data class Failed(val error: Throwable) : UploadState
}
