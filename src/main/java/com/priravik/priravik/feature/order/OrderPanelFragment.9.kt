package com.priravik.priravik.feature.order

import analytics.Analytics
import app.analytics5.OrderPanelTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import banner.BannerViewModel
import com.google.android.gms.wallet.PaymentData
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import ui.binding2.OrderDetailsBinding2
import dialog2.DialogButton
import googlepay.GooglePayManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.logging.Logger
import app.parameters.IntParameterProvider
import app.res.StringIds
import snack.SnackDatasetBuilder
import core.stringmanager.StringRequest
import core.stringmanager.StringResult

@AndroidEntryPoint
class OrderPanelFragment : Hilt_OrderPanelFragment() {
    private var addressPickerLauncher: ActivityResultLauncher<Intent>? = null
    private var secondAddressPickerLauncher: ActivityResultLauncher<Intent>? = null
    private var intentLauncherThree: ActivityResultLauncher<Intent>? = null
    private var paymentLauncher: ActivityResultLauncher<Intent>? = null
    private var accountLauncher: ActivityResultLauncher<Intent>? = null
    private var cardLauncher: ActivityResultLauncher<Intent>? = null

    private val bannerViewModel: BannerViewModel by viewModels()

    private lateinit var binding: OrderDetailsBinding2

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var panelAnalytics: OrderPanelTracker

    @Inject
    lateinit var googlePayManager: GooglePayManager

    @Inject
    lateinit var getIntSystemParameterUseCase: IntParameterProvider

    /**
     * When a price is shown the action button is also disabled, since alpha 0 alone would leave it
     * tappable while invisible.
     */
    private fun updateButtonsState(isPrice: Boolean) {
        beginAnimatedTransition()
        if (isPrice) {
            binding.firstActionButton.alpha = 0f
            binding.firstActionButton.isEnabled = false
            binding.firstImage.alpha = 1f
        } else {
            binding.firstImage.alpha = 0f
            binding.firstActionButton.alpha = 1f
            binding.firstActionButton.isEnabled = true
        }
    }

    private fun updateOrderViews(order: Boolean) {

        beginAnimatedTransition()

        binding.bOrder.visibility =
            if (order) {
                View.VISIBLE
            } else {
                View.GONE
            }

        binding.vOrderSpace.visibility =
            if (order) {
                View.GONE
            } else {
                View.VISIBLE
            }

        binding.tvRentCarAgreement.visibility =
            if (order && bannerViewModel.settingPickUp().value == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    override fun getRootView(): View? = binding.bOrder

    override fun setProfilePhoto(action: String, uri: Uri?) {
        handleAction(action, uri)
    }

    override fun onAuth() {
        super.onAuth()
        // Both calls run in order in one coroutine, so location tracking is updated after the
        // current order has been requested.
        launch {
            getViewModel().loadCurrentOrder(requireContext())
            getViewModel().updateLocationTracking(requireContext())
        }
    }

    fun hideOverlay() {
        binding.frameThree.alpha = 0f
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Google Pay result
            991 -> launch {
                getViewModel().handlePaymentData(
                    requireContext(),
                    if (resultCode == Activity.RESULT_OK) data?.let { PaymentData.getFromIntent(it) } else null
                )
            }
        }
    }

    /**
     * Result launchers must be registered before the fragment is created, so they are set up here
     * in onAttach and released in onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        addressPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onAddressPickerResult)
        secondAddressPickerLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onSecondAddressPickerResult)
        intentLauncherThree =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onRouteAddressResult)
        paymentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onActivityResultRefresh)
        accountLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onProfileResult)
        cardLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onResultShowSnack)
    }

    override fun showSnackbar(block: (SnackDatasetBuilder) -> Unit): Snackbar? {
        return super.showSnackbar(block)?.apply {
            if (binding.bOrder.visibility == View.VISIBLE) {
                // Lifts the snackbar by the order button's measured height so the button does not
                // cover it; when the button is hidden the offset is reset, as the same snackbar
                // view may carry an earlier offset.
                view.translationY = -1f * binding.bOrder.measuredHeight
            } else {
                view.translationY = 0f
            }
        }
    }

    /**
     * The base class's view is discarded and binding.root is always returned; the binding is
     * assigned first because the steps below run with this fragment after it exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        super.onCreateView(inflater, container, savedInstanceState).also {
            binding = OrderDetailsBinding2.inflate(inflater, container, false)
            initViews()
            runWhenStarted {
                refreshOnResume(this)
            }
            getThirdViewModel().init(
                requireContext(),
                this
            )
            getViewModel().init(
                requireContext(),
                this
            )

        }.let { binding.root }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any exception from the child-fragment transaction is swallowed so view teardown always
        // completes.
        runCatching {
            with(childFragmentManager.beginTransaction()) {
                childFragmentManager.fragments.forEach { p(it) }
                j()
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        addressPickerLauncher?.unregister()
        secondAddressPickerLauncher?.unregister()
        intentLauncherThree?.unregister()
        paymentLauncher?.unregister()
        accountLauncher?.unregister()
        cardLauncher?.unregister()
    }

    override fun onResume() {
        super.onResume()
        // The current order is reloaded on every resume, not only on first display.
        launch {
            getViewModel().loadCurrentOrder(requireContext())
        }
    }

    override fun onStart() {
        super.onStart()
        getViewModel().onStart(requireContext())
    }

    override fun onStop() {
        super.onStop()
        getViewModel().onStop()
    }

    companion object {
        private fun addBankCard(fragment: OrderPanelFragment) {
            val context = fragment.requireContext()
            // A device with no activity for this URI throws on startActivity; runCatching swallows
            // it, so the tap does nothing.
            runCatching {
                Logger.i(context, "Deeplink", "String: " + "addbankcard")
                context.startActivity(
                    Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("addbankcard")
                    )
                )
            }
        }

        private fun configureOkButton(
            fragment: OrderPanelFragment,
            button: DialogButton
        ) {

            with(fragment.getStringManager().resolve(StringRequest.ResourceId(StringIds.ok))) {
                button.text = when (this) {
                    is StringResult.Resource -> value
                    is StringResult.Remote -> value.toString()
                    else -> ""
                }
            }
            button.onClick {
                openPaymentDeeplink(fragment)
            }
        }

        private fun applyProgressState(fragment: OrderPanelFragment, isActive: Boolean) =
            fragment.updateProgressState(isActive)

        private fun applyHeaderState(fragment: OrderPanelFragment, isActive: Boolean) =
            fragment.updateHeaderState(isActive)

    }
}
