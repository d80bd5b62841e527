/*
 * Tells whether a drawable resource is listed in the asset overridden_drawables.txt, reading that
 * file once into a list that all callers share through the companion. Both public methods are
 * synchronized and load the list on first use. After that it is never reloaded, so a failed or
 * missing file leaves an empty list cached.
 */
package com.priravik.priravik.utils

import android.content.Context
import android.net.Uri
import android.util.TypedValue
import app.logging.logErrorWithThrowable
import app.platform.substringBeforeDot
import java.io.BufferedReader
import java.io.InputStreamReader

class OverriddenDrawablesCache {

    companion object {

        private var overriddenDrawables: List<String>? = null

        @Synchronized
        fun isDrawableOverridden(context: Context, id: Int, silent: Boolean): Boolean {
            try {
                if (overriddenDrawables == null) {
                    overriddenDrawables = loadOverriddenDrawables(context, silent)
                }
                // The id's raw resource value is parsed as a path, and its last segment goes
                // through substringBeforeDot. The result must equal a whole line of the file.
                return overriddenDrawables?.isNotEmpty() == true && let {
                    val outValue = TypedValue()
                    context.resources.getValue(id, outValue, true)
                    val uri = Uri.parse(outValue.string.toString()).lastPathSegment
                    val fileName = uri?.substringBeforeDot().toString()
                    return@let (overriddenDrawables?.contains(fileName) ?: false)
                }
            } catch (ignored: Throwable) { }
            return false
        }

        @Synchronized
        fun hasOverriddenDrawables(context: Context, silent: Boolean): Boolean {
            if (overriddenDrawables == null) {
                overriddenDrawables = loadOverriddenDrawables(context, silent)
            }
            return overriddenDrawables?.isNotEmpty() == true
        }

        private fun loadOverriddenDrawables(context: Context, silent: Boolean): List<String> {
            val result = mutableListOf<String>()
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(InputStreamReader(context.resources.assets.open("overridden_drawables.txt")))
                var str: String?
                do {
                    str = reader.readLine()
                    // Blank lines are skipped. Other lines are kept untrimmed, so surrounding
                    // spaces prevent a match.
                    if (str != null && !str.isBlank()) {
                        result.add(str)
                    }
                } while (str != null)
            } catch (t: Throwable) {
                if (!silent) logErrorWithThrowable(t)
            }
            reader?.close()
            return result
        }
    }
}
