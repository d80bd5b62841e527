/*
 * Stores a single pseudo UUID string in private shared preferences. Both accessors wrap the
 * preference access in runCatching. Reading yields an empty string when the value is absent or the
 * read fails, and a failed write is silently ignored.
 */
package app.preferences2

import android.content.Context
import javax.inject.Inject

class PseudoUuidStorage @Inject constructor(
    private val context: Context
) {

    fun getPseudoUuid(): String {
        return runCatching {
            context.getSharedPreferences("PRIRAVIK_ANALYTICS", Context.MODE_PRIVATE)
                .getString("KEY_PSEUDO_UUID", "")
                .orEmpty()
        }.getOrDefault("")
    }

    fun setPseudoUuid(value: String) {
        runCatching {
            context.getSharedPreferences("PRIRAVIK_ANALYTICS", Context.MODE_PRIVATE)
                .edit()
                .putString("KEY_PSEUDO_UUID", value)
                .apply()
        }
    }
}
