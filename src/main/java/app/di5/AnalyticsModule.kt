/*
 * Wires analytics into the Hilt singleton graph through two providers. The first contributes a
 * navigation listener: AppAnalytics, built on the Priravik analytics client, wrapped in a
 * filtering layer. The second builds an initializer that exposes the current host as a flow. Each
 * time its config is loaded, it assembles the analytics configuration from a remote system
 * parameter, vendor build data, device info, the package's first install time and a stored install
 * deep link. Loading yields null when the transfer settings cannot be parsed into a config or the
 * vendor name is blank.
 */
package app.di5

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoSet
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import analytics.impl.AnalyticsInitializer
import analytics.impl.PriravikAnalytics
import app.analytics.FilteredAnalytics
import app.analytics.ParamSanitizer
import app.analytics3.AppAnalytics
import app.debug.FieldInspector
import app.device.api.ServiceInfo
import app.events2.NavigationListener
import kotlinx.coroutines.flow.StateFlow
import app.hostmanager.HostHolder
import app.language2.LanguageManager
import app.location2.LocationCenter
import app.network2.ConnectionHelper
import app.parameters.ExtraParameterProvider
import app.user.DebugUserProvider
import app.vendor.VendorInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.analytics.data.models.AnalyticsTransferConfig
import com.priravik.analytics.data.models.AppStartInfo
import com.priravik.analytics.data.models.PriravikAnalyticsConfig
import com.priravik.analytics.data.models.dto.AnalyticsTransferConfigDto
import config.value.valueOrEmpty
import kotlinx.coroutines.CoroutineScope as ModuleScope
import prefs.SettingsStore

@Module
@InstallIn(SingletonComponent::class)
internal object AnalyticsModule {
    /**
     * Registered into a multibound set, so this listener is delivered alongside any other
     * NavigationListener contributions rather than replacing them.
     */
    @Provides
    @IntoSet
    fun createRepository(
        deviceManager: ServiceInfo,
        debugManager: FieldInspector,
        locationCenter: LocationCenter,
        getUserUseCase: DebugUserProvider,
        priravikAnalytics: PriravikAnalytics,
        clearEmptyEventsAndParamsHandler: ParamSanitizer,
        languageHandler: LanguageManager,
        scope: ModuleScope
    ): NavigationListener {
        // The parameter sanitizer is the only filter handed to FilteredAnalytics, which wraps this
        // AppAnalytics instance.
        return FilteredAnalytics(
            AppAnalytics(
                deviceManager,
                debugManager,
                locationCenter,
                getUserUseCase,
                priravikAnalytics,
                languageHandler,
                scope
            ),
            listOf(clearEmptyEventsAndParamsHandler)
        )
    }

    /**
     * The provider is unscoped, so each injection site gets a new initializer object, though all
     * of them read the same injected dependencies.
     */
    @Provides
    fun createConfigProvider(
        @ApplicationContext context: Context,
        buildConfiguration: VendorInfo,
        deviceManager: ServiceInfo,
        analyticsHostManager: HostHolder,
        preferencesStore: SettingsStore,
        getObjectSystemParameterUseCase: ExtraParameterProvider
    ): AnalyticsInitializer {

        return object : AnalyticsInitializer {
            /**
             * Returns the holder's flow directly, so collectors see host changes without reloading
             * the config.
             */
            override fun getHost(): StateFlow<String> {
                return analyticsHostManager.host
            }

            override suspend fun loadConfig(): PriravikAnalyticsConfig? {
                // Any exception from the lookup or the JSON parsing is swallowed and treated as no
                // config, which makes loadConfig return null.
                val transferConfig = runCatching {
                    val transferSettings = getObjectSystemParameterUseCase.lookup("analyticsTransferSettings")
                    Gson().fromJson<AnalyticsTransferConfigDto>(
                        transferSettings.valueOrEmpty(),
                        object : TypeToken<AnalyticsTransferConfigDto>() {}.type
                    )
                }.getOrNull()?.let { AnalyticsTransferConfig.fromDto(it) }
                val apiLevel = buildConfiguration.name
                // A parsed transfer config and a non-blank vendor name are both required;
                // otherwise the method falls through to the null return.
                if (transferConfig != null && apiLevel.isNotBlank()) {

                    // If the package lookup throws, for instance because no installed package
                    // matches the name taken from language, the install time is reported as 0.
                    val firstInstallTime = runCatching {

                        // API 33 and above use the PackageInfoFlags overload, while older levels
                        // use the int-flags call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            context.packageManager.getPackageInfo(
                                buildConfiguration.language,
                                PackageManager.PackageInfoFlags.of(0)
                            )
                        } else {
                            @Suppress("DEPRECATION")
                            context.packageManager.getPackageInfo(buildConfiguration.language, 0)
                        }.firstInstallTime
                    }.getOrDefault(0L)

                    val tmzOffset = deviceManager.udid
                    val packageName = buildConfiguration.language
                    val serviceId = buildConfiguration.priority
                    val appVersion = buildConfiguration.address
                    val uid = deviceManager.getMcc() ?: ""
                    val phone = buildConfiguration.phone
                    // A stored value that fails to parse as an intent URI yields a null intent
                    // rather than an error.
                    val intent = runCatching {
                        Intent.parseUri(
                            preferencesStore.getString("install_app_deeplink", ""),
                            Intent.URI_INTENT_SCHEME
                        )
                    }.getOrNull()
                    // With a null intent or no referral id, an empty marker is used.
                    val deepLinkMarker = ConnectionHelper.getReferralOrgId(intent) ?: ""
                    // Values are passed into AppStartInfo by position, so swapping two arguments
                    // of the same type would still compile.
                    return PriravikAnalyticsConfig(
                        apiLevel,
                        tmzOffset,
                        AppStartInfo(
                            packageName,
                            appVersion,
                            serviceId,
                            uid,
                            firstInstallTime,
                            phone,
                            deepLinkMarker
                        ),
                        transferConfig
                    )
                }

                return null
            }
        }
    }
}
