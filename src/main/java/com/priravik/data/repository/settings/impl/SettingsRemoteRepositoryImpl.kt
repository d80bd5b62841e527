/*
 * Fetches settings by POSTing device, locale, location and build data to the server, and hands
 * back the parsed result as a Flow that emits one value. The request runs eagerly inside observe
 * while a mutex is held, so concurrent callers wait for one request and then share the cached
 * Flow. A volatile field holds that Flow so later calls can return it without locking. Each
 * dependency comes from a Provider and is resolved on first use.
 */
package com.priravik.data.repository.settings.impl

import android.os.Build
import javax.inject.Inject
import app.onboarding.contract.OnboardingFlowProvider
import app.device.api.ServiceInfo
import api.endpoints.ApiEndpoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import app.hostmanager.HostService
import javax.inject.Provider
import app.json.GsonHelper
import app.language2.LanguageManager
import app.location2.LocationCenter
import app.logging.logErrorWithThrowable
import app.language.Request2
import app.language.RequestExecutor
import app.domain.onboarding.ApplicationSettingsDto
import app.domain.onboarding.SettingsBodyDto
import app.domain.onboarding.SettingsDto
import kotlinx.coroutines.sync.Mutex
import app.vendor.VendorInfo

internal class SettingsRemoteRepositoryImpl @Inject constructor(
        buildConfigurationLazy: Provider<VendorInfo>,
        deviceManagerLazy: Provider<ServiceInfo>,
        locationCenterLazy: Provider<LocationCenter>,
        apiClientLazy: Provider<RequestExecutor>,
        hostManagerLazy: Provider<HostService>,
        languageHandlerLazy: Provider<LanguageManager>
) : OnboardingFlowProvider {
    /**
     * The Provider is asked only on first access, and its result is reused afterwards.
     */
    private val deviceManager by lazy { deviceManagerLazy.get() }

    private val buildConfiguration by lazy { buildConfigurationLazy.get() }

    private val locationCenter by lazy { locationCenterLazy.get() }

    private val apiClient by lazy { apiClientLazy.get() }

    private val hostManager by lazy { hostManagerLazy.get() }

    private val languageHandler by lazy { languageHandlerLazy.get() }

    private val mutex = Mutex()

    /**
     * Volatile so that the read outside the lock sees a Flow stored from another thread.
     */
    @Volatile
    private var cachedSettings: Flow<SettingsDto?>? = null

    override suspend fun observe(isInitial: Boolean, statusContainer: Boolean): Flow<SettingsDto?> {
        cachedSettings?.let { return it }

        mutex.lock(null)
        try {
            // Checked again under the lock, because a caller that waited may find the Flow already
            // stored by the caller before it.
            cachedSettings?.let { return it }

            val url = hostManager.getActualHost(ApiEndpoint.Settings2.path)
            // Exceptions thrown by call itself are not caught here; they propagate after the
            // finally block releases the lock.
            val settings = apiClient.call(Request2(
                    method = Request2.Method.Post,
                    url = url,
                    body = makeBody(isInitial, statusContainer),
                    properties = ApiEndpoint.Settings2.params
            )).let { response ->
                runCatching {
                    val json = response.body
                    // A parse failure is logged and gives null, so the Flow emits null instead of
                    // failing.
                    runCatching { GsonHelper.gson.fromJson<SettingsDto>(json, SettingsDtoTypeToken().type) }
                            .onFailure { GsonHelper.logErrorWithThrowable(it) }
                            .getOrNull()
                }.getOrNull()
            }

            // The cached copy drops itself from the cache once it has been collected
            return flow {
                emit(settings)
            }.also {
                // Only the stored copy carries onCompletion, so once a collection of it ends, the
                // next observe call sends a new request.
                cachedSettings = it.onCompletion {
                    cachedSettings = null
                }
            }
        } finally {
            mutex.unlock(null)
        }
    }

    private suspend fun makeBody(isInitial: Boolean, statusContainer: Boolean): SettingsBodyDto {
        // The cached location is preferred; if both sources return null, latitude and longitude
        // are sent as null.
        val location = locationCenter.getCachedLocation()
                ?: locationCenter.getLastKnownLocation()

        // isInitial and statusContainer are sent as the wearable and wearableApp flags.
        return SettingsBodyDto(
                latitude = location?.latitude,
                longitude = location?.longitude,
                locale = languageHandler.getCurrentLanguage().serverCode,
                systemLocale = languageHandler.getSystemLocale().toString(),
                mcc = deviceManager.getMcc(),
                settings = ApplicationSettingsDto(
                        udid = deviceManager.udid,
                        version = buildConfiguration.address,
                        versionCode = buildConfiguration.priority,
                        sdk = Build.VERSION.SDK_INT,
                        packageName = buildConfiguration.language,
                        source = buildConfiguration.phone,
                        wearable = isInitial,
                        wearableApp = statusContainer
                )
        )
    }
}
