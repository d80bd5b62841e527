/*
 * Reads, compresses, measures and writes content URIs through the ContentResolver. It logs errors
 * and returns null, 0.0 or a failed Result.
 */
package image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.logging.logErrorWithThrowable
import java.io.ByteArrayOutputStream

object UriIo {

    /**
     * Decodes the whole image into memory and re-encodes it as JPEG at the given quality (0 to
     * 100). An undecodable stream makes the call fail, and it returns null.
     */
    fun compressToJpeg(context: Context, uri: Uri, quality: Int): ByteArray? {
        return runCatching {
            val inputStream = context.contentResolver.openInputStream(uri)
            val bitmap = BitmapFactory.decodeStream(inputStream)
            inputStream?.close()

            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            stream.toByteArray()
        }.onFailure { logErrorWithThrowable(this, it) }.getOrNull()
    }

    /**
     * For example, 2621440 bytes gives 2.5. A null descriptor or an error gives 0.0.
     */
    fun getSizeInMb(context: Context, uri: Uri): Double {
        return runCatching {
            // 1048576 bytes in a megabyte
            context.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize.toDouble() }
                ?.div(1048576) ?: 0.0
        }.onFailure { logErrorWithThrowable(this, it) }.getOrNull() ?: 0.0
    }

    fun writeBytes(
        context: Context, uri: Uri, data: ByteArray
    ): Result<Unit?> {
        return runCatching {
            // Success holds null when the resolver returns no stream, in which case nothing is
            // written.
            context.contentResolver.openOutputStream(uri, "w")?.use {
                it.write(data)
                it.flush()
            }
        }.onFailure { logErrorWithThrowable(this, it) }
    }
}
