/*
 * Reports SDK extension versions and returns 0 on API levels where the queried extension is not
 * read. Both properties are getters, so each access checks SDK_INT again and calls
 * SdkExtensions.getExtensionVersion afresh.
 */
package app.sdk

object SdkVersionHelper {
    /**
     * On API 33 (TIRAMISU) and above this is the AD_SERVICES extension version, and below that it
     * is 0.
     */
    val extensionVersion: Int
        get() = when {
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ->
                CurrentExtensionReader.read()

            else -> 0
        }

    // Only API levels 31 and 32 report the extension version of level 31
    val legacyExtensionVersion: Int
        get() = when (android.os.Build.VERSION.SDK_INT) {
            31, 32 -> Ext31Reader.read()
            else -> 0
        }

    private object Ext31Reader {
        fun read(): Int =
            android.os.ext.SdkExtensions.getExtensionVersion(31)
    }

    private object CurrentExtensionReader {
        fun read(): Int =
            android.os.ext.SdkExtensions.getExtensionVersion(android.os.ext.SdkExtensions.AD_SERVICES)
    }
}
