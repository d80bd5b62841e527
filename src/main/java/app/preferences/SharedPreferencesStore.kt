/*
 * Implements SettingsStore over one named, app-private SharedPreferences file, which is opened on
 * first access and reused afterwards. Getters return the caller's default when the read throws.
 * Puts drop failures silently through runCatching. putFlag bulk-removes keys that match a
 * substring, and remove deletes a single key.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import prefs.SettingsStore

class SharedPreferencesStore(
    private val context: Context,
    private val preferencesName: String
) : SettingsStore {

    private fun getSharedPreferences(): SharedPreferences = sharedPreferences.value

    /**
     * Lazy, so the file is opened only when a method first touches it, not when the store is
     * built.
     */
    private val sharedPreferences = lazy { openSharedPreferences() }

    private fun openSharedPreferences(): SharedPreferences {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
    }

    override fun putStringSet(key: String, value: Set<String>) {
        // Any exception from opening the file or writing is swallowed, so callers get no signal
        // that the write failed.
        runCatching {
            getSharedPreferences().edit {
                putStringSet(key, value)
            }
        }
    }

    override fun putString(key: String, value: String) {
        runCatching {
            getSharedPreferences().edit {
                putString(key, value)
            }
        }
    }

    override fun getStringSet(key: String, default: Set<String>): Set<String> = runCatching {
        // A null result from the platform call still falls back to default through the trailing
        // elvis.
        getSharedPreferences().getStringSet(key, default)
    }.getOrElse { default } ?: default

    override fun contains(key: String): Boolean {
        return getSharedPreferences().contains(key)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = runCatching {
        getSharedPreferences().getBoolean(key, defaultValue)
    }.getOrElse { defaultValue }

    override fun getInt(key: String, defaultValue: Int): Int = runCatching {
        getSharedPreferences().getInt(key, defaultValue)
    }.getOrElse { defaultValue }

    override fun getLong(key: String, defaultValue: Long): Long = runCatching {
        getSharedPreferences().getLong(key, defaultValue)
    }.getOrElse { defaultValue }

    override fun putBoolean(key: String, value: Boolean) {
        runCatching {
            getSharedPreferences().edit {
                putBoolean(key, value)
            }
        }
    }

    override fun putInt(key: String, value: Int) {
        runCatching {
            getSharedPreferences().edit {
                putInt(key, value)
            }
        }
    }

    override fun putLong(key: String, value: Long) {
        runCatching {
            getSharedPreferences().edit {
                putLong(key, value)
            }
        }
    }

    override fun getString(key: String, default: String): String = runCatching {
        // orEmpty turns a null result into an empty string, not into default.
        getSharedPreferences().getString(key, default).orEmpty()
    }.getOrElse { default }

    // Removes every key containing the pattern; value selects a case-insensitive match.
    override fun putFlag(pattern: String, value: Boolean) {
        // An empty pattern is contained in every key, so without this guard the call would delete
        // all entries.
        if (pattern.isBlank()) {
            return
        }

        // Keys are collected before editing. For example, pattern "order" with value true removes
        // both "orderId" and "lastORDER", while false removes only "orderId". Unlike the puts,
        // this path has no runCatching, so failures reach the caller.
        val allKeys = getSharedPreferences().all.keys.filter {
            it.contains(pattern, ignoreCase = value)
        }

        getSharedPreferences().edit {
            allKeys.forEach { remove(it) }
        }
    }

    override fun remove(key: String) {
        getSharedPreferences().edit {
            remove(key)
        }
    }
}
