/*
 * On creation, loads the carriers of the first tariff matching the given ids and publishes them.
 * If asked, it then requests carrier prices for the first tariff id and publishes them keyed by
 * classId.
 */
package carriers

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.storage.KeyValueStore
import app.usecase.calculate.CalculatePricesCarriersUseCase
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.OrderSummary
import ride.pricing.CalculatePrices
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CarriersPanelViewModel @AssistedInject constructor(
    private val context: Context,
    private val tariffsInteractor: TariffRepository,
    private val memoryCache: KeyValueStore,
    private val calculatePricesCarriersUseCase: CalculatePricesCarriersUseCase,
    @Assisted selectedTariffIds: List<Int>,
    @Assisted calculatePricesOnStart: Boolean
) : BaseViewModel() {

    private val _carriers = MutableLiveData<List<Carrier>>()
    val carriers: LiveData<List<Carrier>> = _carriers

    private val _carrierPrices = MutableLiveData<Map<String, CalculatePrices>>()
    val carrierPrices: LiveData<Map<String, CalculatePrices>> = _carrierPrices

    init {
        launch(Dispatchers.Main) {
            // Only the first matching tariff is used; if none matches, an empty carrier list is
            // published.
            val tariff = tariffsInteractor.getTariffsByIds(selectedTariffIds).firstOrNull()
            val carriers = tariff?.carriers ?: emptyList()
            _carriers.value = carriers

            if (calculatePricesOnStart) {
                calculatePrices(selectedTariffIds)
            }
        }
    }

    private suspend fun calculatePrices(tariffIds: List<Int>) {
        // A missing order, or one of another type, ends pricing silently and leaves carrierPrices
        // unset.
        val orderObject = memoryCache.get("ORDER_OBJECT") as? OrderSummary
        val request = orderObject?.buildRequest(context)

        if (request == null) {
            return
        }

        // Replaces the tariffs parameter with a one-item list holding the first id, which is null
        // if the id list is empty.
        request.params?.put("tariffs", listOf(tariffIds.firstOrNull()))

        val prices = calculatePricesCarriersUseCase(request.params ?: emptyMap())
        // An empty result keeps the previous prices; with duplicate classIds the last entry wins.
        prices.takeIf { it.isNotEmpty() }?.let { list ->
            val map = list.associateBy { value -> value.classId }
            _carrierPrices.value = map
        }
    }
}
