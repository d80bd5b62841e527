/*
 * Forwards an allowlisted subset of navigation events to the AppsFlyer SDK, passes push tokens on
 * as uninstall tokens, and turns the first usable AppsFlyer deep link into a screen name on the
 * session tracker. The SDK handle is obtained once at construction, and that same initializer
 * makes the deep-link subscription. onEvent applies its gates in order: empty vendor code, then
 * push token, then allowlist. resolve answers only the AppsFlyer UID query.
 */
package appsflyer

import android.content.Context
import javax.inject.Inject
import app.debug.DebugKey
import app.debug.FieldInspector
import app.device.api.ServiceInfo
import app.events2.Destination
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.logging.logInfoWithTag
import app.vendor.VendorInfo
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult
import session2.AppSessionTracker
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Analytics integration through AppsFlyer SDK.
 *
 * Forwards a fixed set of [NavigationRoute] events to AppsFlyer and handles AppsFlyer deep links.
 */
class AppsFlyerAnalytics @Inject constructor(
    private val context: Context,
    private val buildConfiguration: VendorInfo,
    private val deviceManager: ServiceInfo,
    private val debugManager: FieldInspector,
    private val appLaunchManager: AppSessionTracker
) : NavigationListener {

    companion object {
        private const val tag: String = "AppsFlyerAnalytics"
    }

    /**
     * Stays null when the vendor code is empty or obtaining the instance throws, and every later
     * ?. call then does nothing. A failing subscription cannot null it, because subscribeDeepLink
     * catches its own errors.
     */
    private val appsFlyerLib: AppsFlyerLib? = kotlin.run {
        if (buildConfiguration.code.isNotEmpty()) {
            try {
                AppsFlyerLib.getInstance().also { lib ->
                    subscribeDeepLink(appsFlyerLib = lib)
                }
            } catch (e: Throwable) {
                null
            }
        } else {
            null
        }
    }

    /**
     * A non-blank af_dp wins. Otherwise deep_link_value and deep_link_sub1 are joined only if both
     * are non-blank: "promo" and "42" give "promo42", while "promo" alone gives "".
     */
    private fun extractDeepLinkValue(deeplinkResult: DeepLinkResult): String {
        val appflyerDeepLinkValue = deeplinkResult.deepLink?.getStringValue("af_dp")?.takeIf(
            predicate = CharSequence::isNotEmpty
        ).orEmpty()

        if (appflyerDeepLinkValue.isNotBlank()) {
            return appflyerDeepLinkValue
        }

        val deepLinkValue =
            deeplinkResult.deepLink?.getStringValue("deep_link_value")
                ?.takeIf(predicate = CharSequence::isNotEmpty).orEmpty()

        val deeplinkSub1Value =
            deeplinkResult.deepLink?.getStringValue("deep_link_sub1")
                ?.takeIf(predicate = CharSequence::isNotEmpty).orEmpty()

        return if (deepLinkValue.isNotBlank() && deeplinkSub1Value.isNotBlank()) {
            "$deepLinkValue$deeplinkSub1Value"
        } else {
            ""
        }
    }

    private fun shouldTrackEvent(event: NavigationRoute): Boolean {
        if (event.isEnabled) {
            return false
        }
        // Only exact matches of the listed names are tracked, and any other name is dropped.
        return when (event.name) {
            "bCode",
            "bOrder",
            "bTariff",
            "bPromoCodeShare",
            "bWhence",
            "bWhere",
            "bTime",
            "bOrderMassage",
            "bPay",
            "bDeliveryOrder",
            "bGDriveBtn",
            "bGDriveMenuBtn",
            "GDriveOpen",
            "GDriveSearchOpen",
            "GDriveSearchWhenceClk",
            "GDriveSearchWhereClk",
            "GDriveSearchBtnSearchClk",
            "GDriveReservGd",
            "GDriveProceedClk",
            "sLoginReady",
            "sWhenceOk",
            "sWhereOk",
            "sTimePre",
            "sReCode",
            "sPayment",
            "sNotification",
            "pLoginScreenOpen",
            "first_open_custom",
            "session_start_custom",
            "cTariff",
            "USER_INFO" -> true
            "sOrderCancel" -> {
                // Cancellations with id "100" are dropped, while a missing id compares as null and
                // is still tracked.
                event.params["id"] != "100"
            }
            else -> false
        }
    }

    private fun handleUninstallToken(event: NavigationRoute): Boolean {
        // Calls AppsFlyerLib.getInstance() directly rather than using the nullable field.
        // Returning true ends onEvent, so the token event itself is never logged.
        if (event is Destination.NewPushToken) {
            val token: String = event.value
            AppsFlyerLib.getInstance().updateServerUninstallToken(
                context,
                token
            )
            return true
        }

        return false
    }

    private fun logDebug(message: String) {
        val isEnabled = debugManager.fetch(key = DebugKey.IsAnalyticsLoggingEnabled) ?: false
        if (isEnabled) {
            logInfoWithTag(tag = tag, message = message)
        }
    }

    private fun subscribeDeepLink(appsFlyerLib: AppsFlyerLib): Result<Unit> = runCatching {
        // This flag lets only the first non-blank deep-link value reach updateScreenName, and
        // later callbacks are ignored.
        val linkProcessed: AtomicBoolean = AtomicBoolean(false)
        // isTrackingEnabled is read once, at construction, so enabling it later does not
        // subscribe.
        if (appLaunchManager.isTrackingEnabled) {
            appsFlyerLib.subscribeForDeepLink { deeplinkResult: DeepLinkResult ->
                val extractedValue: String = extractDeepLinkValue(deeplinkResult = deeplinkResult)
                if (linkProcessed.get().not() && extractedValue.isNotBlank()) {
                    appLaunchManager.updateScreenName(screenName = extractedValue)
                    linkProcessed.set(true)
                }
            }
        }
    }

    override fun onEvent(event: NavigationRoute) {
        val eventName: String = event.name
        val eventParams: Map<String, String> = event.params

        // Because this check comes first, an empty vendor code stops even push tokens from being
        // forwarded.
        if (buildConfiguration.code.isEmpty()) return
        if (handleUninstallToken(event = event)) return
        if (shouldTrackEvent(event = event).not()) return

        // loggedUnit is null when params are empty or appsFlyerLib is null, since the ?. calls
        // then yield null. The fallback below runs in both cases.
        val loggedUnit = eventParams.takeIf { it.isNotEmpty() }?.let { parameters ->
            if ("USER_INFO" == eventName) {
                // USER_INFO with params sends every value, empties included, as additional data
                // and logs no event.
                appsFlyerLib?.setAdditionalData(HashMap<String, Any>(parameters))
                val userId = parameters["user"].orEmpty()
                if (userId.isNotEmpty()) {
                    appsFlyerLib?.setCustomerUserId(userId)
                } else {
                    // Falls back to the device udid, then to a fresh random UUID that differs on
                    // every such call.
                    appsFlyerLib?.setCustomerUserId(
                        deviceManager.udid.takeIf { it.isNotEmpty() }
                            ?: UUID.randomUUID().toString()
                    )
                }
            } else {
                // Empty values are dropped before sending, but the debug line below prints the
                // unfiltered map.
                val filteredParameters = HashMap<String, Any>()
                for (entry in parameters) {
                    if (entry.value.isNotEmpty()) {
                        filteredParameters[entry.key] = entry.value
                    }
                }
                logDebug(message = "Log event: $eventName [$eventParams]")
                appsFlyerLib?.logEvent(context, eventName, filteredParameters)
            }
        }

        // When appsFlyerLib is null this only writes a debug line, which repeats the one already
        // written for non-USER_INFO events with params.
        loggedUnit ?: run {
            logDebug(message = "Log event: $eventName")
            appsFlyerLib?.logEvent(context, eventName, HashMap<String, Any>())
        }
    }

    override suspend fun resolve(destination: Destination): String {
        return when (destination) {
            is Destination.GetAppsFlyerUID -> {
                // Returns an empty string when the SDK is unavailable, and every other destination
                // also yields "".
                appsFlyerLib?.getAppsFlyerUID(context) ?: ""
            }
            else -> ""
        }
    }
}
