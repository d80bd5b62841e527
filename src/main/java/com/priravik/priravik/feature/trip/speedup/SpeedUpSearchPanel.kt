package com.priravik.priravik.feature.trip.speedup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.parameters.BooleanParameterProvider
import app.storage.KeyValueStore
import app.ui.setVisibleIf
import com.priravik.priravik.feature.trip.SpeedUpSearchCoroutine
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.struct.SpeedUpResponse
import javax.inject.Inject
import kotlinx.coroutines.launch
import res.R.id as ViewIds
import res.R.layout as LayoutIds

/**
 * Bottom panel that speeds up the driver search of a trip: automatic search or a manual surcharge
 * of a number of steps. Confirming sends the choice through the trip screen.
 */
class SpeedUpSearchPanel : Hilt_SpeedUpSearchPanel() {

    @Inject
    lateinit var memoryCache: KeyValueStore

    @Inject
    lateinit var getBooleanSystemParameterUseCase: BooleanParameterProvider

    private val viewModel by viewModels<SpeedUpViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SpeedUpViewModel(arguments, stringManager, memoryCache, getBooleanSystemParameterUseCase) as T
        }
    }

    private var count = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutIds.speedUpSearchPanel, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val automatic = view.findViewById<CompoundButton>(ViewIds.speedUpAutomatic)
        val manually = view.findViewById<CompoundButton>(ViewIds.speedUpManually)
        val minMax = view.findViewById<TextView>(ViewIds.speedUpMinMax)
        val countText = view.findViewById<TextView>(ViewIds.speedUpCount)
        val price = view.findViewById<TextView>(ViewIds.speedUpPrice)

        automatic.setOnClickListener { viewModel.setMode(SpeedUpMode.Automatic) }
        manually.setOnClickListener { viewModel.setMode(SpeedUpMode.Manually) }
        view.findViewById<View>(ViewIds.speedUpMinus).setOnClickListener {
            if (count > 0) {
                count--
                countText.text = count.toString()
                viewModel.setExtraCount(count)
            }
        }
        view.findViewById<View>(ViewIds.speedUpPlus).setOnClickListener {
            count++
            countText.text = count.toString()
            viewModel.setExtraCount(count)
        }
        view.findViewById<Button>(ViewIds.speedUpConfirm).setOnClickListener { confirm() }

        viewModel.modeState.observe(viewLifecycleOwner) { (mode, _) ->
            automatic.isChecked = mode === SpeedUpMode.Automatic
            manually.isChecked = mode === SpeedUpMode.Manually
            countText.setVisibleIf(mode === SpeedUpMode.Manually)
        }
        viewModel.showMinMax.observe(viewLifecycleOwner) { minMax.setVisibleIf(it) }
        viewModel.speedUpInfo.observe(viewLifecycleOwner) { info ->
            count = info.index
            countText.text = count.toString()
            minMax.text = "${info.min} - ${info.max} ${info.currency.orEmpty()}"
        }
        viewModel.vehicleIcon.observe(viewLifecycleOwner) { view.findViewById<ImageView>(ViewIds.speedUpVehicle).setImageResource(it) }
        viewModel.price.observe(viewLifecycleOwner) { (value, currency) -> price.text = "$value $currency" }
        viewModel.message.observe(viewLifecycleOwner) { text -> showSnackbar { message(text) } }
        // Without a speed-up offer there is nothing to choose.
        viewModel.reset.observe(viewLifecycleOwner) { dismissAllowingStateLoss() }
    }

    private fun confirm() {
        val activity = activity as? TripActivity ?: return
        val mode = viewModel.modeState.value?.first ?: SpeedUpMode.Manually
        val value = viewModel.getManualCount(mode)
        // The request runs on the trip screen, so it is not cancelled with this panel.
        activity.lifecycleScope.launch { SpeedUpSearchCoroutine(activity, mode, value).invoke() }
        dismissAllowingStateLoss()
    }

    companion object {
        fun newInstance(response: SpeedUpResponse): SpeedUpSearchPanel = SpeedUpSearchPanel().also {
            it.arguments = Bundle().apply { putParcelable("extraSpeedUpResponse", response) }
        }
    }
}
