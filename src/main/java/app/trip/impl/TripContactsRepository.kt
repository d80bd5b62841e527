/*
 * Keeps a record of which trips have had a contact attempt, and fetches a trip's call contact
 * options from the server. The settings store, request executor and host service are each fetched
 * from their Dagger Lazy on first use. hasTripContact and addTripContact share the
 * "contact_attempts_for_trips" string set, which holds trip ids as decimal strings.
 * getCallContacts builds a GET request, executes it, and parses the response body with Gson into a
 * CallTypesResponse, returning null if parsing fails.
 */
package app.trip.impl

import app.city.data.CityCacheDao
import javax.inject.Inject
import app.dto5.CallTypesResponse
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import api.endpoints.ApiEndpoint
import com.google.gson.reflect.TypeToken
import dagger.Lazy
import prefs.SettingsStore

class TripContactsRepository @Inject constructor(
    preferencesStoreLazy: Lazy<SettingsStore>,
    apiClientLazy: Lazy<RequestExecutor>,
    hostManagerLazy: Lazy<HostService>
) : CityCacheDao {

    private val preferencesStore by lazy { preferencesStoreLazy.get() }
    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }

    override fun hasTripContact(tripId: Long): Boolean =
        preferencesStore.getStringSet("contact_attempts_for_trips", setOf()).any { it == tripId.toString() }

    override fun addTripContact(tripId: Long) {
        // toMutableSet makes a new set, so the set the store returned is not changed before it is
        // written back.
        val tripIds = preferencesStore.getStringSet("contact_attempts_for_trips", setOf()).toMutableSet()
        val elem = tripIds.firstOrNull { it == tripId.toString() }
        // A trip id that is already present is not added again, so each id is stored once.
        if (elem == null)
            tripIds.add(tripId.toString())
        preferencesStore.putStringSet("contact_attempts_for_trips", tripIds)
    }

    override suspend fun getCallContacts(tripId: Long, sipActive: Boolean, sim: Int, callNumber: String): CallTypesResponse? {
        val queryParams = mutableMapOf<String, String>()
        // The flag is sent as "1" or "0", and sim as plain decimal text, so sim 2 becomes "2".
        queryParams["sipActive"] = if (sipActive) "1" else "0"
        queryParams["sim"] = sim.toString()
        val rq = Request2(
            Request2.Method.Get,
            hostManager.getActualHost(
                String.format(
                    ApiEndpoint.GetCallContacts.path,
                    tripId.toString(), callNumber
                )
            ),
            queryParams,
            properties = ApiEndpoint.GetCallContacts.params
        )

        val response = apiClient.call(rq)

        // Any failure yields null; parse errors are logged.
        return runCatching {
            val responseBody = response.body
            try {
                // CallTypeToken supplies the full type to Gson.
                GsonHelper.gson.fromJson<CallTypesResponse>(responseBody, CallTypeToken().type)
            } catch (e: Throwable) {
                logErrorWithThrowable(GsonHelper, e)
                null
            }
        }.getOrNull()
    }

    /**
     * Subclassing TypeToken keeps CallTypesResponse as the type argument, where Gson can read it
     * at runtime.
     */
    class CallTypeToken : TypeToken<CallTypesResponse>()
}
