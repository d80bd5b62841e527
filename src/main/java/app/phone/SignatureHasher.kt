/*
 * Produces an 11-character Base64 hash for each signing signature of the running app.
 * getSignatureHashes reads the signatures through the wrapped context's PackageManager and passes
 * each, as its hex character string, to computeHash, which applies SHA-256 to the package name and
 * the signature joined by one space. Errors in either method are logged; a failed hash is skipped,
 * and a failure while reading package info returns the hashes gathered so far, possibly none.
 */
package app.phone

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Base64
import app.logging.logDebugWithSimpleName
import app.logging.logErrorWithThrowable
import java.nio.charset.Charset
import java.security.MessageDigest

internal class SignatureHasher(context: Context) : ContextWrapper(context) {

    private fun computeHash(packageName: String, signature: String): String? {
        val hashInput = "$packageName $signature"

        return try {
            val hashSelf: MessageDigest = MessageDigest.getInstance("SHA-256")
            hashSelf.update(hashInput.toByteArray(Charset.forName("UTF-8")))
            val digest: ByteArray = hashSelf.digest()

            // Nine digest bytes (72 bits) encode to exactly 12 unpadded Base64 characters; the
            // substring keeps the first 11.
            var hash: String = Base64.encodeToString(
                    digest.copyOfRange(0, 9),
                    Base64.NO_PADDING or Base64.NO_WRAP
                )

            hash = hash.substring(0, 11)

            logDebugWithSimpleName("pkg: $packageName -- hash: $hash")

            return hash
        } catch (e: Throwable) {
            logErrorWithThrowable(thrown = e)
            return null
        }
    }

    fun getSignatureHashes(): List<String> {
        val hashes = mutableListOf<String>()
        try {
            val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            for (signature in (packageInfo.signatures ?: arrayOf())) {
                computeHash(packageName, signature.toCharsString())?.let { hash ->
                    hashes.add(String.format("%s", hash))
                }
            }

            return hashes
        } catch (e: Throwable) {
            logErrorWithThrowable(thrown = e)
            return hashes
        }
    }

}
