package com.priravik.priravik.feature.trip.wait_driver_offer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.struct.WaitDriverOffer
import kotlinx.coroutines.launch
import res.R.id as ViewIds
import res.R.layout as LayoutIds

/**
 * Bottom panel offering to keep waiting for a driver for the offered time interval, or to cancel
 * the trip through the trip screen's cancel flow.
 */
class WaitDriverOfferPanel : Hilt_WaitDriverOfferPanel() {

    private var offer: WaitDriverOffer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        offer = (savedInstanceState ?: arguments)?.getParcelable(EXTRA_OFFER)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(EXTRA_OFFER, offer)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutIds.waitDriverOfferPanel, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(ViewIds.waitDriverInterval).text = offer?.timeInterval.orEmpty()
        view.findViewById<View>(ViewIds.waitDriverKeep).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(ViewIds.waitDriverCancel).setOnClickListener {
            (activity as? TripActivity)?.let { tripActivity ->
                tripActivity.lifecycleScope.launch {
                    tripActivity.getTripController().showCancelReasons(showProgess = true, showDialog = true)
                }
            }
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val EXTRA_OFFER = "extraWaitDriverOffer"

        fun newInstance(offer: WaitDriverOffer): WaitDriverOfferPanel = WaitDriverOfferPanel().also {
            it.arguments = Bundle().apply { putParcelable(EXTRA_OFFER, offer) }
        }
    }
}
