/*
 * Key-value settings API with typed getters that take a default. Each getter returns its default
 * when the key is absent. Values are stored under string keys, and contains checks whether a key
 * is present.
 */
package prefs

interface SettingsStore {
    fun putStringSet(key: String, value: Set<String>)
    fun putString(key: String, value: String)
    fun getStringSet(key: String, defaultValue: Set<String>): Set<String>
    fun contains(str: String): Boolean
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun getInt(key: String, defaultValue: Int): Int
    fun getLong(key: String, defaultValue: Long): Long
    fun putBoolean(key: String, value: Boolean)
    fun putInt(key: String, value: Int)
    fun putLong(key: String, value: Long)
    fun getString(key: String, defaultValue: String): String
    fun putFlag(key: String, value: Boolean)
    fun remove(key: String)
}
