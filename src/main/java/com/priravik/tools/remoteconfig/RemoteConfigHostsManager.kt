/*
 * Looks up a host list in remote config, reading the MCC-specific key first and then the default
 * key. Each JSON value is parsed, and the first entry that fits the requested base id and locale
 * is chosen. Any exception collapses the result to an empty list.
 */
package com.priravik.tools.remoteconfig

import com.google.gson.Gson

/**
 * Определяет список хостов.
 * Логика:
 * - Из json строки remote config по ключу hosts_<mcc_code>, если код mcc задан и хосты не пусты
 * - Из json строки remote config по ключу hosts
 * - Окончательный возврат пустого массива хостов
 */

class RemoteConfigHostsManager internal constructor(
    private val remoteConfigManager: RemoteConfigManager,
) {

    companion object {
        private const val HOSTS_DEFAULT_KEY = "hosts"
        private const val HOSTS_BY_MCC_KEY = "hosts_%s"
    }

    suspend fun getHosts(mccCode: String? = null, idBase: Int? = null, locale: String? = null) =
        kotlin.runCatching {
            // For example, mccCode "123" reads key hosts_123, and an empty result there still
            // moves on to the default key.
            mccCode?.takeIf { it.isNotEmpty() }?.let { getMccHosts(idBase, locale, it) }.takeUnless { it.isNullOrEmpty() }
                ?: getDefaultHosts(idBase, locale)
                ?: listOf()
        }.getOrElse { listOf() }

    private suspend fun getMccHosts(idBase: Int?, locale: String?, mccCode: String) =
        remoteConfigManager.getString(
            String.format(
                HOSTS_BY_MCC_KEY,
                mccCode
            )
        )?.let { getHosts(it, idBase, locale) }

    private suspend fun getDefaultHosts(idBase: Int?, locale: String?) =
        remoteConfigManager.getString(HOSTS_DEFAULT_KEY)?.let { getHosts(it, idBase, locale) }

    private fun parseHosts(jsonString: String, idBase: Int?, locale: String?): List<String>? {
        // A zero or negative idBase counts as absent; for example, 0 becomes null.
        val base = if ((idBase ?: 0) > 0) idBase else null
        // The first entry that passes any clause wins, so list order decides: an entry matching
        // only the locale beats a later exact base-and-locale match.
        return Gson().fromJson(jsonString, RemoteConfigHosts::class.java)?.data?.firstOrNull { host ->
            host.run {
                (base == null && locale == null && this.idBase == null && this.locale == null) ||
                        (base != null && locale != null && base == this.idBase && locale == this.locale) ||
                        (base != null && base == this.idBase) ||
                        (locale != null && locale == this.locale)
            }
        }?.hosts?.toList()
    }

    /**
     * An empty string gives null. If filtered parsing finds no hosts, the string is parsed again
     * with no filters, which lets an untagged entry serve as the fallback.
     */
    private fun getHosts(jsonString: String, idBase: Int? = null, locale : String? = null) =
        if (jsonString.isEmpty()) null
        else parseHosts(jsonString, idBase, locale).takeUnless { it.isNullOrEmpty() } ?: parseHosts(jsonString, null, null)
}
