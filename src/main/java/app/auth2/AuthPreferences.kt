/*
 * Stores one UserLocationInfo as separate SettingsStore entries and rebuilds it on read. set and
 * get pair each field with the same key, such as guid with PREFS_PHONE. Only location is kept as
 * JSON, via Gson. Nothing is cached, so each get rereads the store.
 */
package app.auth2

import dagger.Lazy
import javax.inject.Inject
import app.json.GsonHelper
import app.logging.logErrorWithThrowable
import com.google.gson.reflect.TypeToken
import holder.ValueHolder
import prefs.SettingsStore
import userlocation.UserLocationInfo

class AuthPreferences @Inject constructor(preferencesStoreLazy: Lazy<SettingsStore>) :
    ValueHolder {

    /**
     * Obtained on the first set or get, not at construction.
     */
    private val preferences by lazy { preferencesStoreLazy.get() }

    override fun set(value: UserLocationInfo?) {
        preferences.run {
            // Nulls are written as an empty string, 0 or false, so set(null) overwrites the keys
            // and a later get returns those defaults, not null.
            putString(PREFS_PHONE, value?.guid.orEmpty())
            putLong(PREF_PHONE_ID, value?.timestamp ?: 0)
            putString(PREF_AUTH_KEY, value?.status.orEmpty())
            putString(PREF_CALL_CENTRE, value?.type.orEmpty())
            // The city is stored as JSON
            putString(PREF_CITY, GsonHelper.toJson(value?.location))
            putString(PREF_PIN, value?.label.orEmpty())
            putBoolean(PREF_SKIP_PIN, value?.isPrimary ?: false)
            putBoolean(PREF_USE_BIOMETRICS, value?.isDefault ?: false)
        }
    }

    override fun get(): UserLocationInfo = preferences.run {
        val phone = getString(PREFS_PHONE, "")
        val phoneId = getLong(PREF_PHONE_ID, 0L)
        val authKey = getString(PREF_AUTH_KEY, "")
        val callCentre = getString(PREF_CALL_CENTRE, "")
        val cityString = getString(PREF_CITY, "")

        // An unparsable stored string is logged and yields a null location instead of throwing, so
        // the other fields are still returned.
        val city = runCatching {
            GsonHelper.gson.fromJson<UserLocationInfo.UserLocation>(cityString, AuthDataTypeToken().type)
        }.onFailure(GsonHelper::logErrorWithThrowable).getOrNull()

        val pin = getString(PREF_PIN, "")
        val skipPin = getBoolean(PREF_SKIP_PIN, false)
        val useBiometrics = getBoolean(PREF_USE_BIOMETRICS, false)

        UserLocationInfo(
            guid = phone,
            timestamp = phoneId,
            status = authKey,
            type = callCentre,
            location = city,
            label = pin,
            isPrimary = skipPin,
            isDefault = useBiometrics
        )
    }

    /**
     * Captures UserLocationInfo.UserLocation as the Gson target type.
     */
    private class AuthDataTypeToken : TypeToken<UserLocationInfo.UserLocation>()

    /**
     * Renaming a key strands values saved under the old one.
     */
    private companion object {
        const val PREFS_PHONE = "phone"
        const val PREF_PHONE_ID = "id_phone"
        const val PREF_AUTH_KEY = "authKey"
        const val PREF_CALL_CENTRE = "call_centre"
        const val PREF_CITY = "city"
        const val PREF_PIN = "pin"
        const val PREF_SKIP_PIN = "skip_pin"
        const val PREF_USE_BIOMETRICS = "use_biometrics"
    }
}
