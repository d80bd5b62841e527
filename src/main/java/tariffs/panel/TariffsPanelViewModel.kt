/*
 * Holds the state of a tariff picker. It reads the order from a key-value cache and the category,
 * selection and flags from the launch bundle, then publishes the category list, the rows of the
 * selected category and the chosen tariffs. updateTariffItems rebuilds rows from the category's
 * tariffs plus two maps that fill asynchronously with prices and delivery times. Init and each
 * category change therefore publish rows twice: first with whatever the maps already hold, then
 * after loading.
 */
package tariffs.panel

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics5.TariffsTracker
import app.storage.KeyValueStore
import app.usecase.calculate.CalculatePricesTariffsUseCase
import app.usecase2.TariffDeliveryTimeUseCase
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.OrderSummary
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import kotlinx.coroutines.launch
import tariffs.panel.model.TariffItem

class TariffsPanelViewModel @AssistedInject constructor(
    private val context: Context,
    private val tariffsInteractor: TariffRepository,
    private val tariffsAnalytics: TariffsTracker,
    private val getTariffCategoryDeliveryTimeUseCase: TariffDeliveryTimeUseCase,
    private val calculatePricesTariffsUseCase: CalculatePricesTariffsUseCase,
    memoryCache: KeyValueStore,
    @Assisted bundle: Bundle?
) : BaseViewModel() {

    private val mutableCategories = MutableLiveData<List<TariffCategory>>()
    val categories: LiveData<List<TariffCategory>> = mutableCategories

    private val mutableTariffItems = MutableLiveData<Pair<TariffCategory?, List<TariffItem>>>()
    val tariffItems: LiveData<Pair<TariffCategory?, List<TariffItem>>> = mutableTariffItems

    private val mutableDeliveryTimes = MutableLiveData<List<Tariff>>()
    val deliveryTimes: LiveData<List<Tariff>> = mutableDeliveryTimes

    /**
     * Without an order in the cache, no prices or delivery times are loaded and rows fall back to
     * minimal prices.
     */
    private val order = memoryCache.get("ORDER_OBJECT") as? OrderSummary

    private val categoryCode = bundle?.getString("categoryCode")
    private val tariffInfoEnabled = bundle?.getBoolean("tariffInfoEnabled", false) ?: false
    private val showTariffCategories = bundle?.getBoolean("extraShowTariffCategories", false) ?: false

    /**
     * Keyed by class id as a string. The map is never cleared, so values survive category switches
     * and are overwritten only for ids in a new response.
     */
    private val pricesMap = mutableMapOf<String, String?>()
    private val deliveryTimeMap = mutableMapOf<String, Int?>()

    private val selectedTariffIds = mutableSetOf<Int>()
    private var selectedCategory: TariffCategory? = null
    /**
     * Recomputed on every read, keeping only selected ids the current category has. Example: ids
     * {1, 7} with a category holding only 7 yield just tariff 7.
     */
    private val availableSelectedTariffs: List<Tariff>
        get() = selectedTariffIds.filter { id -> selectedCategory?.hasTariffWithId(id) == true }.let(tariffsInteractor::getTariffsByIds)

    init {
        selectedCategory = tariffsInteractor.getTariffByName(categoryCode)
        selectedTariffIds.addAll(
            bundle?.getIntegerArrayList("selectedTariffs").orEmpty()
        )

        if (showTariffCategories) {
            mutableCategories.value = tariffsInteractor.getTariffs(-1)

        } else {
            mutableCategories.value = emptyList()
        }

        updateTariffItems()
        loadPricesAndDeliveryTime()
    }

    private fun loadPricesAndDeliveryTime() {
        order?.run {
            // A request that builds to null skips loading. Otherwise both lookups run in sequence
            // in one coroutine, and rows are republished only after both maps are filled.
            this.buildRequest(context)?.run {
                launch {
                    calculatePricesTariffsUseCase(params.orEmpty()).forEach { calculatePriceResponse ->
                        pricesMap[calculatePriceResponse.classId] = calculatePriceResponse.price
                    }
                    getTariffCategoryDeliveryTimeUseCase(
                        tariffCategory = selectedCategory,
                        point = order?.let(OrderSummary::routePoints)?.firstOrNull()
                    ).forEach { deliveryTime ->
                        deliveryTimeMap[deliveryTime.id.toString()] = deliveryTime.deliveryTime
                    }
                    updateTariffItems()
                }
            }
        }
    }

    private fun updateTariffItems() {
        // postValue works from any thread, so init and the coroutine share this path. The class id
        // is looked up as a string to match the keys stored in the two maps.
        mutableTariffItems.postValue(selectedCategory to (selectedCategory?.tariffs.orEmpty()).map { tariff ->
            TariffItem(
                id = tariff.classId,
                code = selectedCategory?.code.orEmpty(),
                name = tariff.name,
                description = tariff.description,
                price = pricesMap[tariff.classId.toString()],
                minPrice = tariff.minPriceString,
                deliveryTime = deliveryTimeMap[tariff.classId.toString()],
                selected = selectedTariffIds.contains(tariff.classId),
                multiTariffsEnabled = selectedCategory?.multiTariffsEnabled ?: false,
                tariffInfoEnabled = tariffInfoEnabled
            )
        })
    }

    fun setSelectedCategory(category: TariffCategory?) {
        selectedCategory = category
        updateTariffItems()
        loadPricesAndDeliveryTime()
    }

    /**
     * Sends the selection that is valid in the current category to analytics and emits a copy of
     * it.
     */
    fun submitSelectedTariffs() {
        availableSelectedTariffs.run {
            tariffsAnalytics.trackTariffsOk(this)
            mutableDeliveryTimes.postValue(this.toList())
        }
    }

    fun toggleTariff(item: TariffItem) {
        // Single-select categories keep only the tapped tariff; the last selected tariff can't be deselected
        if (selectedCategory?.multiTariffsEnabled != true) {
            selectedTariffIds.clear()
        }
        // Example, single-select: tapping the already selected 4 clears the set, the add succeeds,
        // and 4 stays. Multi-select: with {4, 9}, tapping 4 fails to add and removes it, leaving
        // {9}; with {4} alone, 4 is kept.
        val added = selectedTariffIds.add(item.id)
        if (!added && selectedTariffIds.size > 1) {
            selectedTariffIds.remove(item.id)
        }
        availableSelectedTariffs.apply {
            val selectedIds = map(Tariff::classId)
            tariffsAnalytics.trackTariffSelected(item.id, item.multiTariffsEnabled, selectedIds)
            updateTariffItems()
            // Single-select taps emit the selection at once; multi-select waits for
            // submitSelectedTariffs.
            if (!item.multiTariffsEnabled) {
                mutableDeliveryTimes.postValue(this.toList())
            }
        }
    }
}
