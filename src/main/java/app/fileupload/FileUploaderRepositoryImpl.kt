/*
 * Uploads a byte array as a JPEG in two requests. A GET, built from the vendor currency and file
 * name, asks the server for an upload session, and a multipart POST then sends the bytes to that
 * session's upload URL. Both responses are parsed from JSON with the shared Gson instance, and any
 * failure becomes null instead of an exception. Dependencies are resolved lazily through providers
 * on first use. The result is the uploaded file id, or an empty string when no URL or id could be
 * obtained.
 */
package app.fileupload

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.fileuploader.dto.FileUploaderResultDto
import app.fileuploader.dto.FileUploaderSessionDto
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.MultiPartFormBody
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import app.upload.ContentUploader
import app.vendor.VendorInfo
import com.google.gson.reflect.TypeToken
import javax.inject.Provider

internal class FileUploaderRepositoryImpl @Inject constructor(
    apiClientLazy: Provider<RequestExecutor>,
    hostManagerLazy: Provider<HostService>,
    buildConfiguration: Provider<VendorInfo>,
) : ContentUploader {

    /**
     * Each provider is resolved only on first access, so constructing this class does not create
     * the executor, host service or vendor info.
     */
    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }
    private val buildConfiguration by lazy { buildConfiguration.get() }

    override suspend fun upload(fileName: String, bytes: ByteArray): String {
        // Retrieve a URL for uploading the file
        val getSessionPath = String.format(ApiEndpoint.GetUploadFileData.path, buildConfiguration.currency, fileName)
        val getSessionUrl = hostManager.getActualHost(getSessionPath)
        val sessionResponse = apiClient.call(Request2(
            method = Request2.Method.Get,
            url = getSessionUrl,
            queryParams = ApiEndpoint.GetUploadFileData.params,
        ))
        // The outer runCatching absorbs failures reading the body and yields null without logging;
        // the inner one logs only JSON parse errors.
        val uploaderSession: FileUploaderSessionDto? = runCatching {
            val sessionJson = sessionResponse.body
            runCatching {
                GsonHelper.gson.fromJson<FileUploaderSessionDto>(sessionJson, SessionTypeToken().type)
            }.onFailure {
                logErrorWithThrowable(GsonHelper, it)
            }.getOrNull()
        }.getOrNull()

        // Replace HTTP with HTTPS
        val uploadUrl = uploaderSession?.uploadUrl?.replace("http:", "https:").orEmpty()

        // A missing session or blank upload URL ends here with "", before any POST is sent.
        if (uploadUrl.isBlank()) return ""

        // Upload actual file
        val uploadRequestParts = mutableListOf<MultiPartFormBody.Part>()
        // Add uploader session metadata
        uploaderSession?.metadata?.let { metadata ->
            uploadRequestParts += MultiPartFormBody.Part.StringPart("metadata", GsonHelper.toJson(metadata))
        }
        // Add file content
        uploadRequestParts += MultiPartFormBody.Part.ByteArrayPart(
            formFieldName = "file",
            filename = "upload_${System.currentTimeMillis()}.jpg",
            contentType = "image/jpeg",
            value = bytes
        )
        // Parts go in order: optional "metadata" (GsonHelper.toJson gives "" if serializing
        // fails), then "file" named upload_<current millis>.jpg.
        val uploadResponse = apiClient.call(Request2(
            method = Request2.Method.Post,
            url = uploadUrl,
            body = MultiPartFormBody(uploadRequestParts)
        ))
        val result: FileUploaderResultDto? = runCatching {
            val resultJson = uploadResponse.body
            runCatching {
                GsonHelper.gson.fromJson<FileUploaderResultDto>(resultJson, ResultTypeToken().type)
            }.onFailure {
                logErrorWithThrowable(GsonHelper, it)
            }.getOrNull()
        }.getOrNull()

        // Empty when the upload response cannot be parsed or carries no fileId.
        return result?.fileId.orEmpty()
    }

    /**
     * TypeToken subclasses capture the DTO type so fromJson receives a concrete Type.
     */
    private class SessionTypeToken : TypeToken<FileUploaderSessionDto>()

    private class ResultTypeToken : TypeToken<FileUploaderResultDto>()

}
