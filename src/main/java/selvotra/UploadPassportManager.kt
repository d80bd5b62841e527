/*
 * Takes a camera photo into a cache file exposed through a FileProvider, shrinks it to at most 10
 * MB if needed, uploads its bytes and publishes progress as UploadState. Call registerLauncher
 * before prepareCapture, since with no launcher the file is created but the camera never opens.
 * The camera result flows through onPickResult into startUpload, which runs in the scope given at
 * registration. fileUri, fileName and extraData carry the pending capture from prepareCapture to
 * that callback, and clearCache resets them along with the state.
 */
package selvotra

import android.content.Context
import javax.inject.Inject
import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.TakePicture
import androidx.core.content.FileProvider
import app.fileupload.usecase.UploadFileUseCase
import app.logging.logErrorWithThrowable
import app.res.StringIds
import app.result.Result
import app.vendor.VendorInfo
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import image.UriIo
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UploadPassportManager @Inject constructor(
    private val context: Context,
    private val buildConfiguration: VendorInfo,
    private val stringManager: StringManager,
    private val uploadFileUseCase: UploadFileUseCase,
) {
    /**
     * Overwritten by each prepareCapture call, so only the latest capture is uploaded.
     */
    private var fileUri: Uri? = null
    private var fileName: String? = null
    private var extraData: Any? = null
    private var cameraLauncher: ActivityResultLauncher<Uri>? = null
    /**
     * Used both when naming temp files and when choosing which cache files clearCache deletes,
     * where the match ignores case.
     */
    private val filePrefix = "photo_"

    private val mutableState = MutableStateFlow<UploadState>(UploadState.Idle)
    val state: Flow<UploadState> = mutableState.asStateFlow()

    /**
     * The camera callback gets true only when a picture was saved to the Uri; a false result
     * leaves the state unchanged.
     */
    fun registerLauncher(activityResultCaller: ActivityResultCaller, scope: CoroutineScope) {
        cameraLauncher = activityResultCaller.registerForActivityResult(
            TakePicture()
        ) { result ->
            onPickResult(scope, result)
        }
    }

    /**
     * Returns a Result, so errors from file or URI creation are logged and returned instead of
     * thrown.
     */
    fun prepareCapture(context: Context, fileName: String?, extraData: Any?) =
        runCatching {
            this.fileName = fileName
            this.extraData = extraData


            // FileProvider throws if no provider is declared with this authority, and the failure
            // is then caught by runCatching.
            fileUri =
                FileProvider.getUriForFile(
                    context,
                    "${buildConfiguration.language}.fileprovider",
                    File.createTempFile(
                        filePrefix + System.currentTimeMillis().toString(),
                        ".png",
                        context.cacheDir,
                    ),
                )

            fileUri?.let { cameraLauncher?.launch(it) }
        }.onFailure {
            logErrorWithThrowable(this, it)
        }

    /**
     * Unregisters the launcher, so registerLauncher is needed again before the next capture.
     * Photos left over from earlier captures are deleted as well.
     */
    fun clearCache(context: Context) = runCatching {
        cameraLauncher?.unregister()
        cameraLauncher = null
        fileUri = null
        fileName = null
        extraData = null
        mutableState.value = UploadState.Idle

        context.cacheDir.listFiles()?.forEach { file ->
            if (file.isFile && file.name.startsWith(filePrefix, ignoreCase = true)) {
                file.delete()
            }
        }
    }

    private fun onPickResult(scope: CoroutineScope, success: Boolean) {
        if (success) startUpload(scope)
    }

    private fun startUpload(scope: CoroutineScope) {
        scope.launch {
            // If clearCache has cleared the URI before this runs, the coroutine ends without
            // changing state.
            val uri = fileUri ?: return@launch
            if (!compressToLimit()) {

                // Any other StringResult type yields an empty message.
                val message = when (val message = stringManager.resolve(
                    StringRequest.ResourceId(StringIds.fileTooLarge)
                )) {
                    is StringResult.Resource -> message.value
                    is StringResult.Remote -> message.value.toString()
                    else -> ""
                }
                mutableState.value =
                    UploadState.Failed(Exception(message))
                return@launch
            }
            mutableState.value = UploadState.Uploading
            // Null when reading fails, and that null is passed to upload as is.
            val bytes = readBytes(uri)
            val response = uploadFileUseCase.upload(fileName.orEmpty(), bytes)
            if (response is Result.Success<*>) {

                val message = when (val message = stringManager.resolve(
                    StringRequest.ResourceId(StringIds.uploadSuccess)
                )) {
                    is StringResult.Resource -> message.value
                    is StringResult.Remote -> message.value.toString()
                    else -> ""
                }

                // The response data is cast to String? as the file id, and extraData is handed
                // back unchanged from prepareCapture.
                mutableState.value =
                    UploadState.Success(message, response.data as String?, extraData)
            } else {

                val message = when (val message = stringManager.resolve(
                    StringRequest.ResourceId(StringIds.uploadFailed)
                )) {
                    is StringResult.Resource -> message.value
                    is StringResult.Remote -> message.value.toString()
                    else -> ""
                }
                mutableState.value =
                    UploadState.Failed(Exception(message))
            }
        }
    }

    // Lowers the quality step by step until the file fits into 10 MB or quality reaches 50.
    private fun compressToLimit(): Boolean {
        val uri = fileUri ?: return false
        var quality = 100
        val uriIo = UriIo
        // Each round recompresses the file's current contents and overwrites it in place. Quality
        // goes 90, 80, 70, 60, 50, so there are at most five rewrites. The result is false if the
        // file is still over 10 MB after that.
        while (uriIo.getSizeInMb(context, uri) > 10.0 && quality > 50) {
            quality -= 10
            // A failed compression still lowers quality, so the loop always ends.
            val processedBytes = uriIo.compressToJpeg(context, uri, quality) ?: continue
            uriIo.writeBytes(context, uri, processedBytes)
        }
        return uriIo.getSizeInMb(context, uri) <= 10.0
    }

    private fun readBytes(uri: Uri): ByteArray? {
        // Gives null if the stream cannot be opened or reading fails, and logs the error.
        return runCatching {
            context.contentResolver.openInputStream(uri)?.use { stream ->
                ByteArrayOutputStream().use { byteStream ->
                    val data = ByteArray(1024)
                    var count: Int
                    // Copies in 1024-byte chunks until read returns -1.
                    while ((stream.read(data, 0, data.size).also { count = it }) != -1) byteStream.write(data, 0, count)
                    byteStream.flush()
                    // Returns straight out of readBytes, and both use blocks still close their
                    // streams.
                    return byteStream.toByteArray()
                }
            }
        }.onFailure {
            logErrorWithThrowable(this, it)
        }.getOrNull()
    }
}
