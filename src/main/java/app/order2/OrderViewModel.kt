/*
 * Holds the last price calculation for the order screen and derives two streams from it: the
 * detail rows, and a header pair of price and subtitle in which null becomes empty text. The
 * calculation is set only in init, so if no last calculation exists, neither stream ever gets a
 * value.
 */
package app.order2

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.usecase.calculate.GetLastCalculateUseCase
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import ride.pricing.Calculate
import ride.pricing.StringResult

@HiltViewModel
class OrderViewModel @Inject constructor(

    orderInteractor: OrderInteractor,
    getLastCalculateUseCase: GetLastCalculateUseCase

) : BaseViewModel() {

    private val calculation = MutableLiveData<Calculate>()
    val items: LiveData<List<StringResult>> = calculation.map { it.priceDetails }
    val header: LiveData<Pair<String, String>> = calculation.map {
        it.priceString.orEmpty() to it.priceSubtitle.orEmpty()
    }

    init {
        // Appends the remembered order options to the price details of the last calculation
        val calc = getLastCalculateUseCase.getLastCalculate()
        if (calc != null) {
            // Only options flagged remember == true add rows, and a null options list adds none.
            val orderItems = orderInteractor.order.options
                ?.filter { option -> option.remember == true }
                ?.map { option ->
                    val orderItemValue = option.items?.firstOrNull { it.key == option.value }?.value
                    StringResult(option.name.orEmpty(), "", orderItemValue.orEmpty())
                }.orEmpty()

            calc.copy(
                priceDetails = calc.priceDetails + orderItems
            )?.let {
                calculation.value = it
            }
        }
    }
}
