package com.priravik.priravik.feature.trip.wait_driver_offer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.parameters.ExtraParameterProvider
import javax.inject.Inject
import res.R.id as ViewIds
import res.R.layout as LayoutIds
import trip.waitoffer.WaitDriverOfferPanelViewModel

/**
 * Bottom panel shown when the driver is about to arrive: the standard and the free waiting time
 * and the price of each paid minute, from the "ValuesForWaitingPanel" parameter.
 */
class WaitTimeNotificationPanel : Hilt_WaitTimeNotificationPanel() {

    @Inject
    lateinit var getObjectSystemParameterUseCase: ExtraParameterProvider

    private val viewModel by viewModels<WaitDriverOfferPanelViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                WaitDriverOfferPanelViewModel(getObjectSystemParameterUseCase) as T
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutIds.waitTimeNotificationPanel, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(ViewIds.waitTimeOk).setOnClickListener { dismissAllowingStateLoss() }
        viewModel.panelValues.observe(viewLifecycleOwner) { (standardWaitingTime, freeWaitingTime, pricePerMinute) ->
            view.findViewById<TextView>(ViewIds.waitTimeStandard).text = standardWaitingTime.toString()
            view.findViewById<TextView>(ViewIds.waitTimeFree).text = freeWaitingTime.toString()
            view.findViewById<TextView>(ViewIds.waitTimePrice).text = pricePerMinute
        }
        // Without the waiting values there is nothing to tell.
        viewModel.unitEvents.observe(viewLifecycleOwner) { dismissAllowingStateLoss() }
    }
}
