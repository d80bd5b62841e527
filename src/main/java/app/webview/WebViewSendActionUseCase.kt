/*
 * Uploads the action string through FileUploader and wraps the returned string in a success. An
 * exception from upload goes to the caller and does not become a Failure.
 */
package app.webview

import dagger.Lazy
import javax.inject.Inject
import app.fileupload.repository.FileUploader
import app.result.Result

class WebViewSendActionUseCase @Inject constructor(
    webViewRepositoryLazy: Lazy<FileUploader>
) {
    private val webViewRepository: FileUploader by lazy { webViewRepositoryLazy.get() }

    suspend operator fun invoke(action: String): Result<String> {
        return Result.Success(webViewRepository.upload(action))
    }
}
