package com.priravik.priravik.feature.order_service

import app.analytics5.OrderPanelTracker
import app.analytics5.OrderServiceTracker
import app.analytics5.OtherPhoneTracker
import app.analytics5.RouteScreenView
import app.analytics5.WishTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import ui.binding2.LoadingOverlayBinding
import com.google.android.gms.wallet.PaymentData
import com.google.android.material.snackbar.Snackbar
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.feature.main.MainFlagsCallback
import com.priravik.tools.MiUiHelper
import app.lifecycle.ContextColors
import googlepay.GooglePayManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.location2.LocationCenterState
import app.location2.LocationStateListener
import resources.ColorRes
import snack.SnackDatasetBuilder
import ui.awaitStatusBarHeight
import ui.runOnLifecycleEvent

class OrderServiceFragment : Hilt_OrderServiceFragment(), FlagProvider, LocationStateListener {
    private lateinit var binding: LoadingOverlayBinding

    companion object

    private var addressPickerLauncher: ActivityResultLauncher<Intent>? = null
    private var pointPickerLauncher: ActivityResultLauncher<Intent>? = null
    private var firstResultLauncher: ActivityResultLauncher<Intent>? = null
    private var contactPickerLauncher: ActivityResultLauncher<Intent>? = null
    private var optionsLauncher: ActivityResultLauncher<Intent>? = null
    private var mapLauncher: ActivityResultLauncher<Intent>? = null
    private var identityLauncher: ActivityResultLauncher<Intent>? = null

    @Inject
    lateinit var analytics: RouteScreenView

    @Inject
    lateinit var panelAnalytics: OrderPanelTracker

    @Inject
    lateinit var serviceAnalytics: OrderServiceTracker

    @Inject
    lateinit var eopAnalytics: WishTracker

    @Inject
    lateinit var otherPhoneAnalytics: OtherPhoneTracker

    @Inject
    lateinit var googlePayManager: GooglePayManager

    override fun getRootView(): View? {
        return binding.headerBlock.bOrder
    }

    override fun showSnackbar(block: SnackDatasetBuilder.() -> Unit): Snackbar? {
        // Lifts the snackbar by the order button's measured height so it does not cover the
        // button. With the button hidden the offset is reset to 0 so no earlier lift remains.
        return super.showSnackbar(block)?.apply {
            if (binding.headerBlock.bOrder.isVisible) {
                view.translationY = -binding.headerBlock.bOrder.measuredHeight.toFloat()
            } else {
                view.translationY = 0f
            }
        }
    }

    override fun isEnabled(): Boolean {
        // When no order is being created, this schedules a single retryOrderRequest for ON_STOP.
        // The method always returns true.
        if (orderViewModel.creatingLiveData.value != true) {
            runOnLifecycleEvent(this, Lifecycle.Event.ON_STOP, true) {
                retryOrderRequest()
            }
        }

        return true
    }

    override fun onAction(action: String, uri: Uri?) {
        handleAction(action, uri)
    }

    override fun onAuth() {
        super.onAuth()
        launch {
            orderViewModel.loadOrderForContext(requireContext())
        }
    }

    override fun onStateChanged(state: LocationCenterState, value: Any?) {
        super<LocationStateListener>.onStateChanged(state, value)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the Google Pay payment data request
        if (requestCode == 991) {
            launch {
                orderViewModel.handleGooglePayData(if (resultCode == Activity.RESULT_OK) {
                    data?.let { PaymentData.getFromIntent(it) }
                } else null)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Result launchers are registered in onAttach, before the fragment is created, as the
        // Activity Result API requires. They are unregistered in onDetach.
        addressPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onAddressPickResult(it)
        }
        pointPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onPointResult(it)
        }
        firstResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onRefreshResult(it)
        }
        contactPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            applyAddressTextResult(it)
        }
        optionsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onEditResult(it)
        }
        mapLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleRequiredProfileResult(it)
        }
        identityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onSnackResult(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Binding is inflated first because getRootView and showSnackbar read it.
        binding = LoadingOverlayBinding.inflate(inflater, container, false)

        // The status bar height arrives asynchronously, and the root's top margin is set once it
        // is known.
        requireContext().awaitStatusBarHeight(binding.root) {
            setRootTopMargin(it.toInt())
        }


        initObservers()

        orderPresenter.init(requireContext(), this)
        orderViewModel.init(requireContext(), this)

        // While an order is being created, the children are not animated and the window's status
        // bar flags and color are left untouched.
        if (orderViewModel.creatingLiveData.value != true) {
            animateChildren(true)
            val window = requireActivity().window
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (!themeHandler.isNightMode && !MiUiHelper.isEmUi() && !MiUiHelper.isMiUi()) {
                    decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
                statusBarColor = ContextColors.getColor(requireContext(), ColorRes.statusBar)
            }
        }

        // The view model observes the fragment lifecycle from here on. onDestroyView removes it
        // again so it is not added twice on view recreation.
        lifecycle.addObserver(orderViewModel)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        locationCenter.removeListener(this)
        lifecycle.removeObserver(orderViewModel)

        if (orderViewModel.creatingLiveData.value != true) {
            val window = requireActivity().window
            window.apply {
                // Restores the translucent status bar cleared in onCreateView; both happen only
                // when no order is being created, so they stay paired.
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (!themeHandler.isNightMode && !MiUiHelper.isEmUi() && !MiUiHelper.isMiUi()) {
                    // Applied under the same creatingLiveData and theme checks as the `or` in
                    // onCreateView, so the light-status-bar flag set there is toggled back off.
                    decorView.systemUiVisibility = decorView.systemUiVisibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }

            (requireActivity() as? MainFlagsCallback)?.setFlags(true, false)
        }
    }

    override fun onDetach() {
        super.onDetach()
        addressPickerLauncher?.unregister()
        pointPickerLauncher?.unregister()
        firstResultLauncher?.unregister()
        contactPickerLauncher?.unregister()
        optionsLauncher?.unregister()
        mapLauncher?.unregister()
        identityLauncher?.unregister()
    }

    override fun onLocationUpdated(location: Location?) {
        orderViewModel.startLocationTracking(requireContext())
        // Unsubscribes after the first update, so location tracking is started only once per
        // subscription.
        locationCenter.removeListener(this)
    }

    override fun onPause() {
        super.onPause()
        binding.detailsBlock.scrollView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        // Comment text and phone value are saved before pausing, but only when no order is being
        // created.
        if (orderViewModel.creatingLiveData.value != true) {
            launch {
                orderViewModel.joinCommentJob(binding.detailsBlock.commentBlock.commentInput.text?.toString())
                orderViewModel.setPromoCode(binding.detailsBlock.commentBlock.phoneBlock.interPhone.getValue())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding.detailsBlock.scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        launch {
            // The order is reloaded on every resume, as it is after onAuth.
            orderViewModel.loadOrderForContext(requireContext())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
