/*
 * Keeps the app's hello config in memory and in a local data source, and builds the country and
 * country-info lists that feed the phone formatter's operator list. Country info comes from the
 * server when forced, otherwise from the local store; a bundled asset is the last fallback. Every
 * non-empty info result is pushed into PhoneFormatter. saveHello writes the config to the volatile
 * field, the key-value store and disk, and clears firstLaunch. getUserInfo may block briefly to
 * restore a stored config, but only while firstLaunch is still set and nothing is held in memory.
 */
package com.priravik.priravik.data

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.feature.phones.PhoneFormatter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import app.logging.logErrorWithThrowable
import app.storage.KeyValueStore
import app.debug.FieldInspector
import app.device.api.ServiceInfo
import app.binding.AnnotatedFieldBinder
import app.config2.AppConfig
import app.usecase2.SaveProfileInfoFromLoginUseCase
import app.tickets.mapping.toDomain as toCountryInfo
import app.phone.AppUtils
import geodata.CountryDto
import geodata.CountryInfoDto
import session2.AppSessionTracker
import app.debug.DebugKey
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale

@Singleton
class AuthDataRepositoryImpl @Inject constructor(
    private val context: Context,
    private val debugManager: FieldInspector,
    private val appLaunchManager: AppSessionTracker,
    private val serverApi: PriravikApi,
    private val newLocalDataSource: LocalDataSource,
    private val saveProfileInfoFromLoginUseCase: SaveProfileInfoFromLoginUseCase,
    private val memoryCache: KeyValueStore,
    deviceManager: ServiceInfo
) : HelloResponseHandler {

    /**
     * In-memory hello config; isReady, isConfirmed, isProfileIncomplete and lastSyncTime all read
     * it, and only saveHello assigns it.
     */
    @Volatile
    private var loginResponse: AppConfig? = null

    /**
     * Set directly by setSyncEnabled, or by processHelloResponse, which makes it true only for a
     * non-null response with clientChanged false.
     */
    @Volatile
    private var helloRequired = false

    private val phonesManager = PhoneFormatter(deviceManager)
    private val gson = Gson()

    /**
     * Starts true and is cleared by saveHello and by blockingTryToRestoreLoginResponse; the
     * blocking disk restore is attempted only while it is still true.
     */
    @Volatile
    private var firstLaunch = true

    @Volatile
    private var offlineMode = false

    /**
     * With no config held, both inputs to computeRemainingTime are 0.
     */
    override fun lastSyncTime(): Long =
        AppUtils.computeRemainingTime(
            loginResponse?.syncTime ?: 0L,
            loginResponse?.serverTimeStamp ?: 0L
        )

    override val isConfirmed: Boolean
        get() = loginResponse?.flags?.isConfirmed ?: false

    override val phones get() = phonesManager

    /**
     * With force, a non-empty server list is saved, returned and merged into the cached countries.
     * A null or empty server list falls back to the non-forced path (local store), and then to the
     * asset. Without force, only the local store is read.
     */
    override suspend fun getCountriesInfo(force: Boolean): List<CountryInfoDto>? = withContext(Dispatchers.IO) {
        val result = arrayListOf<CountryInfoDto>()
        if (force) {
            val fromServer = serverApi.getCountriesInfo()
            val infos = fromServer?.takeIf { it.isNotEmpty() }
            if (infos != null) {
                newLocalDataSource.saveCountriesInfo(infos)
                result.addAll(infos)
                // Each country whose code equals an info code exactly gets that info copied in,
                // and the merged list is saved. When no countries are cached, nothing is merged or
                // saved.
                val countries = loadCachedCountries()?.toMutableList()
                if (!countries.isNullOrEmpty()) {
                    for (info in infos) {
                        countries.forEachIndexed { i, country ->
                            if (country.countryCode == info.code) {
                                countries[i] = country.copy(info = info)
                            }
                        }
                    }
                    newLocalDataSource.saveCountries(countries)
                }
            } else if (getCountriesInfo(false)?.takeIf { it.isNotEmpty() }?.also { result.addAll(it) } == null) {
                // резервный список кодов стран из assets
                var json = ""
                // Reached only when the server and local store both gave nothing. The asset is
                // read line by line and the lines are joined without separators.
                var reader: BufferedReader? = null
                try {
                    reader = BufferedReader(InputStreamReader(context.resources.assets.open("countries_reserve.json")))
                    var line: String?
                    do {
                        line = reader.readLine()
                        if (line != null) {
                            json += line
                        }
                    } while (line != null)
                } catch (e: Throwable) {
                    logErrorWithThrowable(e)
                } finally {
                    reader?.close()
                }
                // A parse failure is caught here and leaves reserve null, so nothing is restored
                // or saved.
                val reserve = runCatching {
                    gson.fromJson<List<CountryInfoDto>>(json, object : TypeToken<List<CountryInfoDto>>() {}.type)
                }.getOrNull()?.toMutableList()
                if (reserve != null) {
                    // Keeps only reserve entries whose code matches a cached country's code,
                    // ignoring case under Locale.US, and renames them with the country's name. For
                    // example, cached code "RU" matches reserve code "ru". With no cached
                    // countries, an empty list is saved.
                    val restored = arrayListOf<CountryInfoDto>()
                    loadCachedCountries()?.forEach { country ->
                        reserve.firstOrNull {
                            it.code?.lowercase(Locale.US) == country.countryCode?.lowercase(Locale.US)
                        }?.let {
                            restored.add(it.copy(name = country.name))
                        }
                    }
                    newLocalDataSource.saveCountriesInfo(restored)
                    result.addAll(restored)
                }
            }
        } else {
            newLocalDataSource.getCountriesInfo().takeIf { it.isNotEmpty() }?.let {
                result.addAll(it)
            }
        }
        // An empty result leaves the formatter's current operators in place.
        if (result.isNotEmpty()) {
            phonesManager.setOperators(result.map { it.toCountryInfo() })
        }
        result
    }

    /**
     * Returns null rather than an empty list.
     */
    suspend fun getCachedCountriesInfo(): List<CountryInfoDto>? =
        newLocalDataSource.getCountriesInfo().takeIf { it.isNotEmpty() }

    override fun setSyncEnabled(required: Boolean) {
        this.helloRequired = required
    }

    /**
     * Server countries get info from the non-forced info path, which can also refresh operators.
     * If the server returns null, nothing is saved and null is returned.
     */
    override suspend fun getCountries(): List<CountryDto>? = withContext(Dispatchers.IO) {
        val countries = serverApi.getCountries()?.toMutableList()
        getCountriesInfo(false)?.let {
            for (info in it) {
                countries?.forEachIndexed { i, country ->
                    if (country.countryCode == info.code) {
                        countries[i] = country.copy(info = info)
                    }
                }
            }
        }
        countries?.also { newLocalDataSource.saveCountries(it) }
    }

    override suspend fun loadCachedCountries(): List<CountryDto>? =
        newLocalDataSource.getCountries().takeIf { it.isNotEmpty() }

    /**
     * Clears both country caches in memory and on disk; the stored hello config is left as it is.
     */
    override suspend fun reset() {
        memoryCache.remove("Countries")
        memoryCache.remove("CountriesInfo")
        newLocalDataSource.saveCountries(emptyList())
        newLocalDataSource.saveCountriesInfo(emptyList())
    }

    /**
     * A stored config is applied to memory only when none is held yet, with clientChanged true, so
     * helloRequired becomes false. The stored value is returned either way, after going through
     * AnnotatedFieldBinder with the HelloFields debug data; if that yields null, the raw value is
     * returned.
     */
    override suspend fun loadHello(): AppConfig? {
        val response = newLocalDataSource.getLoginResponse()
        if (loginResponse == null && response != null) {
            processHelloResponse(
                with(AnnotatedFieldBinder) { response.bindValues(AppConfig::class.java, debugManager.fetch(DebugKey.HelloFields)) } ?: response,
                true
            )
        }
        return with(AnnotatedFieldBinder) { response.bindValues(AppConfig::class.java, debugManager.fetch(DebugKey.HelloFields)) } ?: response
    }

    override suspend fun clearCityData() {
        newLocalDataSource.clearTariffs()
    }

    override val isProfileIncomplete: Boolean
        get() = loginResponse?.flags?.isProfileIncomplete ?: false

    /**
     * When a session is pending and the current activity isn't the package's launch activity, the
     * caller may block for up to 1000 ms while a stored config is restored.
     */
    override fun getUserInfo(): AppConfig? {
        if (appLaunchManager.isSessionPending && appLaunchManager.currentActivityName.isNotEmpty()) {
            val className = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component?.className
            if (appLaunchManager.currentActivityName != className) {
                blockingTryToRestoreLoginResponse(1000)
            }
        }
        return with(AnnotatedFieldBinder) { loginResponse.bindValues(AppConfig::class.java, debugManager.fetch(DebugKey.HelloFields)) } ?: loginResponse
    }

    /**
     * Disk and profile are cleared first; saveHello(null) then empties memory and the LOGIN entry
     * and clears firstLaunch.
     */
    override suspend fun clearAuthData(clearAll: Boolean) {
        newLocalDataSource.saveLoginResponse(null)
        saveProfileInfoFromLoginUseCase(null)
        if (clearAll) {
            newLocalDataSource.saveCountries(emptyList())
        }
        saveHello(null)
    }

    /**
     * For example, a fresh response with clientChanged false sets helloRequired true, while
     * restored responses pass true and leave it false.
     */
    override suspend fun processHelloResponse(response: AppConfig?, clientChanged: Boolean) {
        saveHello(response)
        helloRequired = response != null && !clientChanged
    }

    override suspend fun saveHello(response: AppConfig?) {
        // Clearing firstLaunch means a later getUserInfo will not overwrite this value with
        // a stored one.
        firstLaunch = false
        loginResponse = response
        memoryCache.put("LOGIN", response)
        // A null currency leaves any earlier CURRENCY entry untouched.
        response?.currency?.let { memoryCache.put("CURRENCY", it) }
        newLocalDataSource.saveLoginResponse(response)
        // Cached info fills the operators only when the formatter has none, so a list set from the
        // server is not overwritten.
        if (!phonesManager.isOperatorListEmpty()) {
            return
        }
        phonesManager.setOperators(getCachedCountriesInfo()?.map { it.toCountryInfo() })
    }

    // The config counts as loaded once a hello response is held in memory.
    override fun isReady(): Boolean = loginResponse != null

    override suspend fun setOfflineMode(offline: Boolean) {
        offlineMode = offline
    }

    override fun isOfflineMode(): Boolean = offlineMode

    /**
     * Runs the restore under runBlocking with a timeout. A timeout or error is logged and hands
     * the restore to a background coroutine instead.
     */
    private fun blockingTryToRestoreLoginResponse(timeout: Long) {
        if (firstLaunch && loginResponse == null) {
            runBlocking {
                try {
                    withTimeout(timeout) {
                        val cachedResponse = newLocalDataSource.getLoginResponse()
                        // This repeats the check after the suspending read, because
                        // saveHello may have run in the meantime.
                        if (!firstLaunch || loginResponse != null) {
                            return@withTimeout
                        }
                        processHelloResponse(
                            with(AnnotatedFieldBinder) { cachedResponse.bindValues(AppConfig::class.java, debugManager.fetch(DebugKey.HelloFields)) } ?: cachedResponse,
                            true
                        )
                        // Profile info is saved from the raw stored value, not the bound one.
                        saveProfileInfoFromLoginUseCase(cachedResponse)
                    }
                } catch (e: Throwable) {
                    logErrorWithThrowable(e)
                    // при ошибке или таймауте восстанавливаем в фоне
                    GlobalScope.launch(CoroutineExceptionHandler { _, throwable -> logErrorWithThrowable(throwable) }) {
                        if (loginResponse != null) {
                            return@launch
                        }
                        val cachedResponse = newLocalDataSource.getLoginResponse()
                        if (loginResponse == null && cachedResponse != null) {
                            processHelloResponse(
                                with(AnnotatedFieldBinder) { cachedResponse.bindValues(AppConfig::class.java, debugManager.fetch(DebugKey.HelloFields)) } ?: cachedResponse,
                                true
                            )
                        }
                    }
                }
            }
            // firstLaunch is cleared even when the restore timed out, so later getUserInfo calls
            // don't block again.
            firstLaunch = false
        } else {
            firstLaunch = false
        }
    }
}
