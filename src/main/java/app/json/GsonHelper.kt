/*
 * Shares one Gson instance and turns any value into JSON, returning an empty string, optionally
 * logged, when serialization throws.
 */
package app.json

import app.logging.logErrorWithThrowable
import com.google.gson.Gson

object GsonHelper {

    val gson = Gson()

    fun toJson(src: Any?, logMessage: Boolean = true): String {
        return runCatching { gson.toJson(src) }
            .onFailure {
                if (logMessage) logErrorWithThrowable(this, it)
            }.getOrDefault("")
    }

}
