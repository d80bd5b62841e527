package com.priravik.tools.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Обёртка над [FirebaseRemoteConfig].
 */
open class RemoteConfigManager(noFetchInterval: Boolean = false) {

    private val remoteConfig: FirebaseRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance()
    }

    private val minFetchIntervalSeconds = if (noFetchInterval) {
        0L
    } else {
        TimeUnit.MINUTES.toSeconds(30)
    }

    private val fetchTimeoutSeconds = TimeUnit.SECONDS.toSeconds(10)

    /**
     * Получить закэшированную строку по ключу [key] из конфига
     * (работает аналогично [FirebaseRemoteConfig.getString]).
     */
    open fun getCachedString(key: String): String {
        return remoteConfig.getString(key)
    }

    /**
     * Получить строку по ключу [key] из конфига
     * (актуализирует конфиг через [updateRemoteConfig],
     * затем делает то же, что и [getCachedString]).
     */
    open suspend fun getString(key: String): String {
        updateRemoteConfig()
        // The value is read even if the update failed, so this returns the last active value.
        return getCachedString(key)
    }

    /**
     * Получить все закэшированные ключи конфига, соответствующие
     * запросу префиксу [prefix]
     * (работает аналогично [FirebaseRemoteConfig.getKeysByPrefix]).
     * Если указать пустой префикс или [null],
     * то метод вернёт все существующие ключи.
     */
    fun getCachedKeys(prefix: String? = null): Set<String> {
        return if (prefix.isNullOrEmpty()) {
            remoteConfig.all.keys
        } else {
            remoteConfig.getKeysByPrefix(prefix)
        }
    }

    /**
     * Сброс конфига.
     */
    suspend fun resetRemoteConfig() {
        runCatching {
            remoteConfig.reset().await()
        }
    }

    /**
     * Обновление конфига.
     */
    suspend fun updateRemoteConfig() {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(minFetchIntervalSeconds)
            .setFetchTimeoutInSeconds(fetchTimeoutSeconds)
            .build()
        // Settings are applied first so the fetch uses this timeout. Activate is needed because
        // fetched values stay invisible to getCachedString until then. Any failure is swallowed,
        // and the previously active values remain.
        runCatching {
            remoteConfig.setConfigSettingsAsync(configSettings).await()
            // A cached fetch younger than this age is reused. With noFetchInterval every call
            // reaches the network; otherwise at most once per 1800 seconds.
            remoteConfig.fetch(minFetchIntervalSeconds).await()
            remoteConfig.activate().await()
        }
    }

    private suspend fun <T> Task<T>.await(): T = suspendCoroutine { continuation ->
        addOnCompleteListener {
            if (it.isSuccessful) {
                continuation.resume(it.result)
            } else {
                // A failure resumes with the task's exception, which callers here catch through
                // runCatching.
                continuation.resumeWithException(it.exception!!)
            }
        }
    }
}
