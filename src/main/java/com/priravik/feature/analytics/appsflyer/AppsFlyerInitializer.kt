/*
 * Starts the AppsFlyer SDK at app startup through androidx.startup. create pulls the vendor config
 * and user profile from the Hilt singleton component and stops early when the config code is
 * blank. Otherwise it configures the shared AppsFlyerLib instance and calls init before start,
 * passing a listener whose callbacks are all empty.
 */
package com.priravik.feature.analytics.appsflyer

import android.content.Context
import app.device.api.ServiceInfo
import app.vendor.VendorInfo
import androidx.startup.Initializer
import com.appsflyer.AFLogger
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import dagger.hilt.android.EntryPointAccessors
import java.util.UUID

class AppsFlyerInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        initAppsFlyer(context)
    }

    fun initAppsFlyer(context: Context) {
        val dependencies = EntryPointAccessors.fromApplication(context, AppsFlyerDependencies::class.java)
        val config = dependencies.config
        // A blank code means the SDK is never configured or started.
        if (config.code.isBlank()) return

        // Falls back to a random id when no user id is known
        val userId = (dependencies.userProfile.userId ?: "").ifBlank {
            UUID.randomUUID().toString()
        }

        with(AppsFlyerLib.getInstance()) {
            setHost("", "appsflyersdk.com")
            setCustomerUserId(userId)
            setAndroidIdData(userId)
            setCollectAndroidID(false)
            setCollectIMEI(false)
            setOutOfStore(config.phone)

            if (config.isActive) {
                setDebugLog(true)
                setLogLevel(AFLogger.LogLevel.INFO)
            }

            // 20 * 60 = 1200 seconds, so launches within twenty minutes count as one session.
            setMinTimeBetweenSessions(20 * 60)

            init(config.code, ConversionListener(), context)
            start(context)
        }
    }

    /**
     * Hilt entry point that lets this initializer, which App Startup constructs outside injection,
     * read singleton bindings.
     */
    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface AppsFlyerDependencies {
        val config: VendorInfo
        val userProfile: ServiceInfo
    }

    internal class ConversionListener : AppsFlyerConversionListener {
        override fun onConversionDataSuccess(map: MutableMap<String, Any>?) {}

        override fun onConversionDataFail(s: String?) {}

        override fun onAppOpenAttribution(map: MutableMap<String, String>) {}

        override fun onAttributionFailure(s: String) {}
    }
}
