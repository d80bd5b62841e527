/*
 * Reads the ValuesForWaitingPanel parameter once at construction and parses it with Gson. On
 * success, panelValues carries standard waiting time, free waiting time and price per minute, in
 * that order. When parsing fails or gives null, only unitEvents fires, so exactly one of the two
 * is set.
 */
package trip.waitoffer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.WaitTimeNotificationData
import config.value.valueOrEmpty
import app.parameters.ExtraParameterProvider
import ui.widgets.ObservableLiveData

class WaitDriverOfferPanelViewModel(
    getObjectSystemParameterUseCase: ExtraParameterProvider
) : BaseViewModel() {

    private val _unitEvents = ObservableLiveData<Unit>()
    val unitEvents: LiveData<Unit> = _unitEvents

    private val _panelValues = MutableLiveData<Triple<Int, Int, String>>()
    val panelValues: LiveData<Triple<Int, Int, String>> = _panelValues

    init {
        val gson = Gson()
        // runCatching covers both the lookup and the parse, so an exception from either one
        // becomes null.
        val result = gson.runCatching {
            val parameter = getObjectSystemParameterUseCase.lookup("ValuesForWaitingPanel")
            fromJson<WaitTimeNotificationData>(parameter.valueOrEmpty(), PanelValuesTypeToken().type)
        }.getOrNull()
        if (result != null) {
            _panelValues.value = Triple(
                first = result.standardWaitingTime,
                second = result.freeWaitingTime,
                third = result.pricePerMinute
            )
        } else {
            _unitEvents.value = Unit
        }
    }

    /**
     * The subclass keeps the generic type, so Gson gets the full target type.
     */
    class PanelValuesTypeToken : TypeToken<WaitTimeNotificationData>()
}
