/*
 * Sends a USER_INFO event describing the user, device, network and settings, followed by an
 * abTestService event for the parsed A/B pairs. Both are sent only when the phone id or the user's
 * location id differs from the last send. previousItem and lastPhoneId hold that last-sent state,
 * so the same instance must be reused for repeats to be suppressed. clear sends
 * UpdateSessionParams without resetting this state.
 */
package app.analytics5

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.debug.FieldInspector
import app.device.api.ServiceInfo
import app.events2.Destination.UpdateSessionParams
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.language2.LanguageManager
import app.network2.ConnectionHelper
import app.phone.AppUtils
import app.profile.User

class UserInfoTracker(
    private val analytics: NavigationListener,
    private val debugManager: FieldInspector,
    private val deviceManager: ServiceInfo,
    private val languageHandler: LanguageManager
) : OrderEventSender {

    private var previousItem: User? = null
    private var lastPhoneId: Long? = null

    override fun clear() {
        analytics.onEvent(UpdateSessionParams)
    }

    override fun sendEvent(
        context: Context,
        user: User?,
        phoneId: Long?,
        isEmployee: Boolean?,
        abTests: String?
    ) {
        // On the first call both stored values are null, so a null phoneId with no location id
        // sends nothing. A different user with the same location id and phone id also sends
        // nothing.
        if (phoneId != lastPhoneId || user?.location?.id != previousItem?.location?.id) {
            // State is updated before the event is built, so a repeat call with the same ids is
            // skipped even if this send throws.
            previousItem = user
            lastPhoneId = phoneId
            val kv = mutableMapOf<String, String>()
            val userName = deviceManager.name.orEmpty()
            // user is added only when the device name is not empty.
            userName.takeIf { it.isNotEmpty() }?.let { kv["user"] = it }

            // A negative or missing location id becomes "0"; for example, -3 gives "0" and 42
            // gives "42".
            kv["id_base"] = user?.location?.id?.coerceAtLeast(0)?.toString() ?: "0"
            kv["id_phone"] = phoneId?.toString() ?: ""
            kv["vpn"] = if (AppUtils.isVpnConnected(context)) "1" else "0"

            val mcc = deviceManager.getMcc()
            kv["mcc"] = mcc ?: ""
            kv["lang_locale"] = languageHandler.getCurrentLanguage().serverCode

            val connection = ConnectionHelper.getConnectionType(context)
            kv["net_type"] = connection ?: ""

            // net_name is left out when no TelephonyManager is available or its operator name is
            // empty.
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            if (tm != null && !TextUtils.isEmpty(tm.networkOperatorName)) {
                kv["net_name"] = tm.networkOperatorName ?: ""
            }

            kv["gps"] = if (AppUtils.isLocationEnabled(context, debugManager)) "1" else "0"
            kv["employee"] = if (isEmployee == true) "1" else "0"
            analytics.onEvent(NavigationRoute("USER_INFO", kv))

            // Each comma-separated entry is split on ':' and trimmed. Entries without a key or a
            // value are dropped, a later duplicate replaces an earlier one, and parts after a
            // second ':' are ignored. For example, "a:1, b :2,c,a:3" gives a=3 and b=2.
            if (!abTests.isNullOrBlank()) {
                val abKV = buildMap {
                    abTests.split(",").forEach { entry ->
                        val (key, value) = entry.split(":")
                            .let { it.getOrNull(0)?.trim() to it.getOrNull(1)?.trim() }
                        if (!key.isNullOrBlank() && !value.isNullOrBlank()) {
                            set(key, value)
                        }
                    }
                }
                // abTestService is sent only after USER_INFO, and only if at least one pair
                // survived parsing.
                if (abKV.isNotEmpty()) {
                    analytics.onEvent(NavigationRoute("abTestService", abKV))
                }
            }
        }
    }
}
