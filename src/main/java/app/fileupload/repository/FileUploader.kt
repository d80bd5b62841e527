/*
 * Declares a suspending upload of a file path that returns a string.
 */
package app.fileupload.repository

interface FileUploader {
    suspend fun upload(path: String): String
}
