package com.priravik.priravik.feature.order_service

import androidx.fragment.app.viewModels
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.feature.order.DeniedCreateOrderPanel
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import com.priravik.priravik.feature.route.RoutePointsViewModel
import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import kotlinx.coroutines.launch
import app.platform.DeeplinkLauncher
import result.DataResult
import webview.WebViewParams
import webview.isEmpty

private val orderServiceViewModel by viewModels<OrderServiceViewModel>()
private val routePointsViewModel by viewModels<RoutePointsViewModel>()

override fun onTariffClick(tariff: Tariff) {
  launch {
    sectionState.buildPriravikCarriersPanel(tariff) { carrier ->
      this@OrderServiceFragment.launch {
        showTariffDialog(tariff, carrier)
      }
    }?.show(childFragmentManager, "FRAGMENT_DIALOG_TAG")
  }
}

override fun onCategoryClick(category: TariffCategory) {
  launch {
    when (val result = orderServiceViewModel.openMarketplace(category)) {
      is DataResult.Success -> {
        val data: WebViewParams? = result.data
        if (data != null) {
          if (!data.isEmpty()) {
            startActivity(WebViewActivity.createIntent(requireContext(), data))
            // Returning here keeps the tariffs panel below from also opening.
            return@launch
          }
        }
      }
      is DataResult.Failure -> {
        // A failure with a null or blank message shows no snackbar and falls through to the
        // tariffs panel.
        result.exception?.message?.takeIf { it.isNotBlank() }?.let {
          showSnackbar { setMessage(it) }
          return@launch
        }
      }
      else -> {}
    }
    // Reached when the marketplace gave no usable web params, failed without a readable message,
    // or returned another result, so the tariffs panel is the fallback.
    sectionState.buildTariffsPanel(category, false, object: TariffsPanel.OnTariffSelectedListener {
      override fun onTariffSelected(
        tariffs: List<Tariff>?,
        carrier: Carrier?
      ) {
        // The listener fires after the outer coroutine may have finished, so a new one is launched
        // on the fragment.
        this@OrderServiceFragment.launch {
          sectionState.selectTariff(requireContext(), tariffs, carrier)
          orderServiceViewModel.recalculate()
        }
      }
    })?.show(childFragmentManager, "FRAGMENT_DIALOG_TAG")
  }
}

private class DeniedOrderMessageListener(private val fragment: OrderServiceFragment) : DeniedCreateOrderPanel.DialCallback {
  override fun onResult(phone: String?) {
    val ctx = fragment.requireContext()
    DeeplinkLauncher.dialNumber(ctx, phone)
  }
}

private class BrariTixSelectionListener(private val fragment: OrderServiceFragment) : MeetPointsPanel.BrariTixListener {

  override fun brariTixSelected(position: Int, brariTix: String, uid: String?, externalId: String?) {
    fragment.launch {
      fragment.meetPointsAnalytics.logBrariTix(brariTix)
      fragment.routePointsViewModel.updateRoutePointAddress( position, brariTix )
      // The flag is true only for the first route point.
      fragment.routePointsViewModel.updateRoutePointState( position == 0, uid, externalId )
    }
  }
}
