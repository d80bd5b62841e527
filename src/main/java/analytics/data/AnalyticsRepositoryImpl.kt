/*
 * Reports install-referrer data to a backend and records deep-link intents for the session.
 * submitRequest sends the referrer fields as a GET query and stores whether it succeeded under a
 * flag, which isReady reads, so isReady stays false until a call succeeds. launchWith adds each
 * intent to an in-memory session list. For the initial launch it also keeps that intent and, on
 * first open, persists its URI form once.
 */
package analytics.data

import android.content.Intent
import javax.inject.Inject
import android.net.Uri
import api.endpoints.ApiEndpoint
import app.hostmanager.HostService
import app.language.Request2
import app.language.RequestExecutor
import app.launcher.LaunchBridge
import prefs.SettingsStore
import app.storage.KeyValueStore

class AnalyticsRepositoryImpl @Inject constructor(
    apiClientLazy: dagger.Lazy<RequestExecutor>,
    hostManagerLazy: dagger.Lazy<HostService>,
    preferencesStoreLazy: dagger.Lazy<SettingsStore>,
    memoryStoreLazy: dagger.Lazy<KeyValueStore>,
) : LaunchBridge {

    /**
     * Each dependency is taken from its dagger.Lazy only on first use, so constructing this class
     * builds none of them.
     */
    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }
    private val preferencesStore by lazy { preferencesStoreLazy.get() }
    private val memoryStore by lazy { memoryStoreLazy.get() }

    override fun isReady(): Boolean {
        return preferencesStore.getBoolean(
            key = "install_referrer",
            defaultValue = false,
        )
    }

    override suspend fun submitRequest(
        installReferrer: String,
        installBeginTimestamp: Long,
        referrerClickTimestamp: Long,
        installReferrerResponse: Int,
        imei: String?,
        advertId: String?,
        appsFlyerId: String?,
    ): Boolean {
        // Only the referrer string is URI-encoded. Each optional ID is added only when non-null,
        // so a missing ID leaves out its key.
        val queryParams = mutableMapOf<String, String>().apply {
            put("installReferrer", Uri.encode(installReferrer))
            put("installBeginTimestamp", installBeginTimestamp.toString())
            put("referrerClickTimestamp", referrerClickTimestamp.toString())
            put("installReferrerResponse", installReferrerResponse.toString())
            advertId?.let { put("advertId", it) }
            appsFlyerId?.let { put("appsFlyerId", it) }
            imei?.let { put("imei", it) }
        }
        val response = apiClient.call(
            request = Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.SendInstallReferrer.path),
                queryParams = queryParams,
            ),
        )
        // The result is stored even on failure, so a failed call after a success resets isReady to
        // false.
        val isSuccessful = response.isSuccessful
        preferencesStore.putBoolean(
            key = "install_referrer",
            value = isSuccessful,
        )
        return isSuccessful
    }

    override fun launchWith(
        intent: Intent,
        initial: Boolean,
    ) {
        // Copies the stored list, or starts an empty one if it is absent or not a List, adds the
        // intent and writes the whole list back.
        @Suppress("UNCHECKED_CAST")
        memoryStore.put(
            key = "SessionDeepLinks",
            value = ((memoryStore.get(key = "SessionDeepLinks") as? List<Intent>)
                ?.toMutableList()
                ?: mutableListOf())
                .apply { add(intent) },
        )
        if (initial) {
            memoryStore.put(
                key = "DeepLinkInitial",
                value = intent,
            )
            val installDeepLink = preferencesStore.getString(
                key = "install_app_deeplink",
                defaultValue = "",
            )
            // first_open counts as true when unset, and the stored link must still be empty, so
            // only the first initial intent is saved.
            if (preferencesStore.getBoolean(key = "first_open", defaultValue = true) && installDeepLink.isEmpty()) {
                preferencesStore.putString(
                    key = "install_app_deeplink",
                    value = runCatching {
                        // If conversion throws, an empty string is stored, so a later initial
                        // launch can still fill the slot.
                        intent.toUri(Intent.URI_INTENT_SCHEME).toString()
                    }.getOrDefault(""),
                )
            }
        }
    }
}
