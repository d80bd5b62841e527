/*
 * Drives a speed-up panel from a SpeedUpResponse passed in the constructor Bundle. init derives
 * the starting mode, the min/max visibility, the manual step count, the vehicle icon and the first
 * price, or emits reset when the response is missing. setMode and setExtraCount then change the
 * mode and the count, and each path recomputes the price through updatePrice, which reads the
 * shared speedUpResponse and extraCount fields. getSpeedUpPrice and getManualCount expose the
 * manual extra. Every LiveData update goes through sendState, so it can be called from any thread.
 */
package com.priravik.priravik.feature.trip.speedup

import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.SpeedUpResponse
import app.trip.speedup.SpeedUpManualDataset
import res.R.drawable as DrawableRes
import ui.widgets.ObservableLiveData
import kotlin.math.ceil
import app.parameters.BooleanParameterProvider
import app.storage.KeyValueStore
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds

class SpeedUpViewModel(
    bundle: Bundle?,
    private val stringManager: StringManager,
    private val memoryCache: KeyValueStore,
    getBooleanSystemParameterUseCase: BooleanParameterProvider,
) : BaseViewModel() {

    /**
     * The Boolean is false when init sets the mode or setMode forces Manually, and true when
     * setMode accepts the requested mode.
     */
    private val modeStateMutable = MutableLiveData<Pair<SpeedUpMode, Boolean>>()
    val modeState: LiveData<Pair<SpeedUpMode, Boolean>> get() = modeStateMutable

    private val showMinMaxMutable = MutableLiveData<Boolean>()
    val showMinMax: LiveData<Boolean> get() = showMinMaxMutable

    private val messageEvent = ObservableLiveData<String>()
    val message: LiveData<String> get() = messageEvent

    private val speedUpInfoMutable = MutableLiveData<SpeedUpManualDataset>()
    val speedUpInfo: LiveData<SpeedUpManualDataset> get() = speedUpInfoMutable

    private val vehicleIconMutable = MutableLiveData<Int>()
    val vehicleIcon: LiveData<Int> get() = vehicleIconMutable

    private val priceMutable = MutableLiveData<Pair<Double, String>>()
    val price: LiveData<Pair<Double, String>> get() = priceMutable

    private val resetEvent = ObservableLiveData<Unit>()
    /**
     * Emitted from init when the Bundle holds no response; all other states then stay unset.
     */
    val reset: LiveData<Unit> = resetEvent

    /**
     * Null only when init found no response; every reader then falls back to zero values.
     */
    private var speedUpResponse: SpeedUpResponse? = null
    /**
     * Number of manual steps added on top of the base price; it drives both the shown price and
     * getSpeedUpPrice.
     */
    private var extraCount: Int = 0

    private fun getCurrency(): String {
        return memoryCache.get("CURRENCY") as? String ?: ""
    }

    init {
        speedUpResponse = bundle?.getParcelable("extraSpeedUpResponse")

        if (speedUpResponse == null) {
            resetEvent.sendState(Unit)
        } else {
            // Automatic only when isAutoSearchEnable is exactly 1; a missing value or any other
            // value means Manually.
            val mode = if ((speedUpResponse?.isAutoSearchEnable ?: 0) == 1) SpeedUpMode.Automatic else SpeedUpMode.Manually
            this.modeStateMutable.sendState(mode to false)


            // For 1 (true)
            val showMinMax = (speedUpResponse?.isAutoSearchVisible ?: 0) == 1
            showMinMaxMutable.sendState(showMinMax)

            // A given index wins. Otherwise the count is derived: for min 100, max 500 and step
            // 50, ceil(400/4)=100, ceil(100/50)=2, minus 1 gives 1. A missing step gives 0,
            // negative results clamp to 0, and a thrown exception yields 0.
            extraCount = speedUpResponse?.manually?.index ?: runCatching {
                val step = speedUpResponse?.manually?.step
                val max = speedUpResponse?.manually?.max ?: 0.0
                val min = speedUpResponse?.manually?.min ?: 0.0
                val steps = step?.let { ceil(ceil((max - min) / 4) / it).toInt() - 1 } ?: 0
                if (steps < 0) 0 else steps
            }.getOrDefault(0)

            val infoState = SpeedUpManualDataset(
                speedUpResponse?.manually?.min ?: 0.0,
                speedUpResponse?.manually?.max ?: 0.0,
                getBooleanSystemParameterUseCase.getBoolean("speedSearchNewPanelNeedShowMinMax", false),
                speedUpResponse?.manually?.step ?: 0.0,
                extraCount,
                getCurrency()
            )
            speedUpInfoMutable.sendState(infoState)

            // Null or unknown category codes fall back to the car icon.
            vehicleIconMutable.sendState(when (speedUpResponse?.tariffCategoryCode) {
                "TRUCK" -> DrawableRes.vehicleTruck
                "MOTORCYCLE" -> DrawableRes.vehicleMotorcycle
                else -> DrawableRes.vehicleCar })

            // Runs last because it needs the extraCount set above.
            updatePrice(mode)
        }
    }

    /**
     * Automatic uses the flat automatic price. Manual adds extraCount steps to the base price,
     * e.g. 300 + 2 * 50 = 400.
     */
    private fun updatePrice(mode: SpeedUpMode) {
        priceMutable.sendState(when (mode) {
            is SpeedUpMode.Automatic -> (speedUpResponse?.automatic?.price ?: 0.0) to getCurrency()
            is SpeedUpMode.Manually -> ((speedUpResponse?.price ?: 0.0) + extraCount * (speedUpResponse?.manually?.step ?: 0.0)) to getCurrency()
        })
    }

    fun getSpeedUpPrice(): Double? {
        // The identity check works because the modes are singleton objects. The result is null in
        // Automatic mode or before any mode is emitted.
        return if (modeStateMutable.value?.first === SpeedUpMode.Manually) {
            // Only the extra on top of the base price, e.g. 2 steps of 50 give 100.
            extraCount * (speedUpResponse?.manually?.step ?: 0.0)
        } else {
            null
        }
    }

    /**
     * Answers for the mode passed in, not for the current mode.
     */
    fun getManualCount(mode: SpeedUpMode?): Any? {
        return if (mode is SpeedUpMode.Manually) extraCount else null
    }

    fun setExtraCount(count: Int) {
        extraCount = count

        // The price follows the count only while Manually is current; in Automatic the count is
        // only stored.
        if (modeStateMutable.value?.first === SpeedUpMode.Manually) {
            updatePrice(SpeedUpMode.Manually)
        }
    }

    fun setMode(mode: SpeedUpMode) {
        // Without automatic search enabled, any request is forced to Manually with false, and a
        // message is emitted.
        if ((speedUpResponse?.isAutoSearchEnable ?: 0) == 1) {
            modeStateMutable.sendState(mode to true)
            updatePrice(mode)
        } else {
            modeStateMutable.sendState(SpeedUpMode.Manually to false)
            // Resource values are used as they are and remote values through toString; any other
            // result gives empty text.
            val text = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.stringLowerM3))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
            messageEvent.sendState(text)
            updatePrice(SpeedUpMode.Manually)
        }
    }

}

// Sets the value directly on the main thread, posts it otherwise.
private fun <T> MutableLiveData<T>.sendState(value: T) {
    // LiveData.setValue is allowed only on the main thread. Elsewhere postValue queues the update,
    // and several posts made before delivery keep only the last.
    if (Looper.getMainLooper().isCurrentThread) {
        this.value = value
    } else {
        postValue(value)
    }
}
