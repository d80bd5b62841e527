/*
 * Keeps tariff categories in memory and answers tariff, category and carrier queries from them.
 * addErrorHandler fills the cache from the server, but only when the user has an auth key. It then
 * saves the result to TripListStore, or clears TripListStore on failure, and toggles the loading
 * StateFlow that observeTariffs exposes. loadTariffs instead fills an empty cache from the stored
 * copy. Tariff selection by id falls back to preferred ids from settings, then to tariffs marked
 * default, then to the first tariff. Carrier selection uses the stored "carrier" setting.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.PriravikApi
import javax.inject.Inject
import javax.inject.Singleton
import com.priravik.priravik.data.HelloResponseHandler
import com.priravik.priravik.data.TripListStore
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import prefs.SettingsStore
import app.user.DebugUserProvider

@Singleton
class TariffsInteractorImpl @Inject constructor(
    private val scope: CoroutineScope,
    private val commonRepository: TripListStore,
    private val authDataRepository: HelloResponseHandler,
    private val preferencesStore: SettingsStore,
    private val getUserUseCase: DebugUserProvider,
    private val serverApi: PriravikApi
) : TariffRepository {

    /**
     * Latest load launched by addErrorHandler; a later call attaches to it while it is still
     * active.
     */
    private var loadJob : Job? = null
    /**
     * Backs only autoUpdate; nothing else here reads it.
     */
    private var loaded = false
    // Observable flag for current loading state
    private val loading = MutableStateFlow(true)
    /**
     * Null means not loaded yet; filled by addErrorHandler or by loadTariffs.
     */
    private var cachedTariffs : List<TariffCategory>? = null
    /**
     * Failure from the latest load that found no tariffs, handed to callers that attach to the
     * running job.
     */
    private var loadFailure: Throwable? = null

    /**
     * An empty list from a load still counts as not loaded.
     */
    override val isLoaded: Boolean get() = !cachedTariffs.isNullOrEmpty()


    /**
     * Never null: for example, ids [5] with no match fall to the preferred ids, then to defaults,
     * then to the first tariff, then to an empty list.
     */
    override fun filterTariffs(categories: Collection<TariffCategory>?,
                               tariffs: Collection<Int>?): List<Tariff> {
        return filterTariffsOrNull(categories, tariffs)
                ?: getTariffsByPreferredIds()
                ?: getDefaultTariffs()
                ?: ArrayList<Tariff>()
    }

    /**
     * Scans categories in order and copies each tariff whose classId is in tariffs. Returns null
     * when nothing matches, so the caller can try its next fallback.
     */
    private fun filterTariffsOrNull(categories : Collection<TariffCategory>?,
                               tariffs: Collection<Int?>?): List<Tariff>? {
        val list = ArrayList<Tariff>()

        categories?.forEach { category ->
            category.tariffs?.forEach {
                // A null id collection enables no tariff.
                val enabledId = tariffs?.contains(it.classId) ?: false
                if (enabledId) {
                    list.add(it.clone())
                    // without multi-tariff mode only the first matching tariff is taken
                    if (category.multiTariffsEnabled != true) return list
                }
            }
        }

        // try process default tariffs if there are no more by id
        if (list.isEmpty()) return null

        return list
    }

    override var autoUpdate: Boolean
        get() {
            return loaded
        }
        set(enable) {
            loaded = enable
        }

    override fun getTariffName(id: Int?): String? {
        return getTariffById(id)?.name
    }

    override fun getTariffSettings(tariff: Tariff): Carrier {
        // An unset carrier setting reads as -1, which sends getCarrier to its default choice.
        return getCarrierForTariff(tariff, preferencesStore.getInt("carrier", -1))
    }

    fun getCarrierForTariff(tariff: Tariff, carrierId: Int): Carrier {
        // The tariff must carry a non-null carriers list.
        return getCarrier(tariff.carriers!!, carrierId)
    }

    /**
     * Returns a copy of the carrier with the given id, else of the default carrier, else of the first one
     */
    fun getCarrier(carriers: List<Carrier>, carrierId: Int): Carrier {
        // -1 skips the id lookup.
        if (carrierId != -1) {
            val carrier = carriers.firstOrNull { it.carrierId == carrierId }
            if (carrier != null) return carrier.copy()
        }
        val defaultCarrier = carriers.firstOrNull { it.isDefault == 1 }
        if (defaultCarrier != null) return defaultCarrier.copy()
        // Requires at least one carrier.
        return carriers[0].copy()
    }

    /**
     * Search for tariff and parent tariff category
     * @return last [TariffCategory] containing the found tariff
     */
    override fun getTariffById(id: Int?): TariffCategory? {
        // A null id still yields a tariff here, through the preferred or default fallbacks in
        // filterTariffs; an id that no cached tariff has yields none.
        val tariff = if (id == null) getTariffsByIds(null).firstOrNull() else filterTariffsOrNull(getTariffs(), listOf(id))?.firstOrNull()

        var result: TariffCategory? = null
        // getTariffs(-1) is the raw cache; a null cache returns null. If classId 3 sits in
        // categories A and C, C is returned.
        for (category in getTariffs(-1) ?: return null) {
            val subTariff = category.tariffs?.firstOrNull {
                tariff != null && it.classId == tariff.classId
            }
            if (subTariff != null) {
                result = category
            }
        }
        return result
    }

    /**
     * Starts true, so observers see loading until the first load job completes.
     */
    override fun observeTariffs(): StateFlow<Boolean> {
        return loading.asStateFlow()
    }

    override fun addErrorHandler(finished: ((Throwable?) -> Unit)) {
        // The job is read once so that the check and the attach use the same instance.
        val currentJob = loadJob
        // A second call while a load is running starts no new request; it only gets the running
        // job's completion cause or the failure the load reported, null when it succeeded.
        if (currentJob != null && currentJob.isActive) {
            currentJob.invokeOnCompletion {
                finished(it ?: loadFailure)
            }
            return
        }
        // Cleared before launch so an earlier failure is not reported for this load.
        loading.value = true
        loadFailure = null

        // ExceptionHandler is installed so an uncaught exception can reach finished with that
        // exception; loadFailure stays null in that case.
        loadJob = scope.launch(ExceptionHandler(finished)) {
            // With an empty auth key no request is made, and the failure branch runs.
            cachedTariffs = if (getUserUseCase.applyDebugOverrides().authKey.isNotEmpty())
                serverApi.getTariffs()
            else
                null

            // An empty server list is treated like no list.
            val result = cachedTariffs?.takeIf { it.isNotEmpty() }
            if (result != null) {
                commonRepository.saveTariffs(result)
                finished(null)
            } else {
                // The stored copy is cleared, but cachedTariffs keeps any empty list the server
                // returned.
                commonRepository.clearTariffs()
                val failure = Exception()
                loadFailure = failure
                finished(failure)
            }
        }.apply {
            // Runs on success, failure or cancellation, so loading always ends.
            invokeOnCompletion { loading.value = false }
        }
    }

    override suspend fun loadTariffs(): List<TariffCategory> {
        // Only a null cache is read from storage; an empty cache is not reloaded.
        if (cachedTariffs == null) {
            cachedTariffs = commonRepository.getCachedTariffs().toMutableList()
        }
        return cachedTariffs ?: ArrayList()
    }

    override suspend fun getTariffDescription(tariff: Int, locale: Int): String? {
        return serverApi.getTariffDescription(tariff, locale)
    }

    override fun isFavorite(tariff: Int?): Boolean {
        // A null id can still be true through filterTariffs' fallbacks.
        return !getTariffName(tariff).isNullOrBlank()
    }

    override fun getTariffByName(name: String?): TariffCategory? {
        // Matches code ignoring case, else takes the first category. Returns null only when the
        // cache is null or empty.
        return cachedTariffs?.firstOrNull { category ->
            category.code?.equals(name, true) == true
        } ?: cachedTariffs?.firstOrNull()
    }

    override val isEmpty: Boolean
        get() {
            // Returns the user's tariffDescriptionEnabled flag, or false when user info or flags
            // are missing.
            val config = authDataRepository.getUserInfo()
            return config?.flags?.tariffDescriptionEnabled ?: false
        }

    /**
     * -1 returns the cache unchanged.
     */
    override fun getTariffs(pointCarrier: Int): List<TariffCategory>? {
        if (pointCarrier == -1) {
            return cachedTariffs
        }
        // Any other value builds one synthetic category holding every cached tariff that has that
        // carrier. The list always has one element, even with a null cache.
        val category = TariffCategory()
        category.tariffs = ArrayList()
        cachedTariffs?.forEach { category1 ->
            category1.tariffs?.forEach {
                if (it.hasCarrier(pointCarrier)) {
                    // Each match creates a new list rather than mutating the old one.
                    category.tariffs = category.tariffs.orEmpty() + it
                }
            }
        }
        return listOf(category)
    }

    override fun getTariffsByIds(ids: Collection<Int>?): List<Tariff> {
        // Goes through filterTariffs, so unmatched ids still get fallback tariffs.
        return filterTariffs(getTariffs(), ids)
    }

    private fun getTariffsByPreferredIds() : List<Tariff>?
    {
        // Non-numeric entries are dropped; an empty result moves on to the next fallback.
        val tariffs = preferencesStore.getStringSet("tariffs", emptySet()).mapNotNull { it.toIntOrNull() }.toSet()
        if(tariffs.isEmpty())
            return null

        return filterTariffsOrNull(getTariffs(), tariffs)
    }

    private fun getDefaultTariffs() : List<Tariff>?
    {
        val list = ArrayList<Tariff>()
        // Collects tariffs marked isDefault == 1 from every category.
        getTariffs()?.forEach { category ->
            category.tariffs?.forEach {
                if(it.isDefault == 1)
                    list.add(it.clone())
            }
        }
        if(list.isNotEmpty())
            return list

        // Used only when no tariff is marked default.
        val firstTariff = getTariffs()?.firstOrNull()?.firstTariff?.clone()
        if(firstTariff != null)
            return listOf(firstTariff)

        return null
    }

    /**
     * Turns a lambda into a coroutine context element that receives uncaught exceptions.
     */
    private class ExceptionHandler(private val handler: (Throwable) -> Unit)
        : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            handler(exception)
        }
    }
}
