/*
 * Suspending upload of named bytes that returns a string result.
 */
package app.upload

interface ContentUploader {
    suspend fun upload(name: String, bytes: ByteArray): String
}
