package com.priravik.priravik.feature.order_service

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import animation.ViewAnimations
import carriers.CarriersAdapter
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.feature.route.OrderRoutePointsViewModel
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.Caption
import com.priravik.priravik.struct.OrderServiceOptionsDataset
import ui.binding2.LoadingOverlayBinding
import dialog2.AlertDialogBuilder
import kotlinx.coroutines.launch
import app.location2.LocationStateListener
import order.AddressViewModel
import order.DialogViewModel
import app.order.jointtrip.MapOptionsViewModel
import app.order.jointtrip.OrderJointTripsViewModel
import app.order.jointtrip.OrderTariffsViewModel
import order.openJointTripUrl
import googlepay.GooglePayManager
import brarotor.BraroTorAdapter
import app.res.StringIds
import route.adapter.RouteAdapter
import snack.SnackDatasetBuilder
import core.stringmanager.StringRequest
import strings.StringResult
import tracking.Analytics
import tracking.CountryMapper
import app.analytics5.OrderServiceTracker
import app.analytics5.OtherPhoneTracker
import app.analytics5.WishTracker
import ui.dpToPixelsInt
import ui.setTextOrHide

class OrderServiceFragment : Hilt_OrderServiceFragment(), FlagProvider, LocationStateListener {

    companion object

    lateinit var routeOptions: Analytics
    lateinit var orderStatusRepository: CountryMapper
    lateinit var addressRepository: OrderServiceTracker
    lateinit var paymentRepository: WishTracker
    lateinit var phoneRepository: OtherPhoneTracker
    lateinit var analytics: GooglePayManager

    private val addressesViewModel: AddressViewModel by viewModels()

    private val routeViewModel: OrderRoutePointsViewModel by viewModels()

    private val addressesInTripViewModel: OrderJointTripsViewModel by viewModels()

    private val orderTariffsViewModel: OrderTariffsViewModel by viewModels()

    private val dialogViewModel: DialogViewModel by viewModels()

    private val orderMapOptionsViewModel: MapOptionsViewModel by viewModels()

    private val orderServiceViewModel: OrderServiceViewModel by viewModels()

    /**
     * Created with the fragment, so quick-address clicks always go through selectBraroTor.
     */
    private val adapter: BraroTorAdapter = BraroTorAdapter {
        selectBraroTor(it)
    }
    private lateinit var binding: LoadingOverlayBinding

    private var identityLauncher: ActivityResultLauncher<Intent>? = null
    private var contactPickerLauncher: ActivityResultLauncher<Intent>? = null
    private var addressPickerLauncher: ActivityResultLauncher<Intent>? = null
    private var firstResultLauncher: ActivityResultLauncher<Intent>? = null
    private var secondResultLauncher: ActivityResultLauncher<Intent>? = null
    private var optionsLauncher: ActivityResultLauncher<Intent>? = null
    private var mapLauncher: ActivityResultLauncher<Intent>? = null

    private var bottomSheet: RouteAdapter? = null
    private var addressAdapter: CarriersAdapter? = null
    private var tariffs: CategoriesAdapter? = null

    /**
     * One listener instance is kept in a field because ViewTreeObserver removes listeners by
     * reference.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        updateToolbarAlpha()
    }

    private fun AlertDialogBuilder.setupCaptionDialog(caption: Caption.Dialog) {
        message(caption.text(requireContext()).toString())
        buttons {
            val dismissResult = stringManager.get(StringRequest.Resource(StringIds.dialogDismissText))
            // Styled strings are flattened with toString, losing their spans; any other result
            // gives an empty button label.
            dismissButton(
                when (dismissResult) {
                    is StringResult.Text -> dismissResult.value
                    is StringResult.Styled -> dismissResult.value.toString()
                    else -> ""
                }
            )
            val actionResult = stringManager.get(StringRequest.Resource(StringIds.dialogActionText))
            actionButton(
                when (actionResult) {
                    is StringResult.Text -> actionResult.value
                    is StringResult.Styled -> actionResult.value.toString()
                    else -> ""
                }
            ) {
                // The action button only notifies item 1 of the route adapter; nothing happens
                // when the adapter is null.
                bottomSheet?.notifyItemSelected(1)
            }
        }
    }

    private fun SnackDatasetBuilder.setupInfoSnack() {
        val result = stringManager.get(StringRequest.Resource(StringIds.infoSnackText))
        text(
            when (result) {
                is StringResult.Text -> result.value
                is StringResult.Styled -> result.value.toString()
                else -> ""
            }
        )
    }

    private fun showQuickAddresses() {
        // Skips the animation when the panel is already visible, so repeated calls don't restart
        // it from zero height.
        if (binding.content.flQuickAddresses.isVisible) {
            return
        }
        // Grows the panel from zero to 48dp and marks it visible when the animation ends
        ViewAnimations.animateHeight(
            binding.content.flQuickAddresses,
            0,
            requireContext().dpToPixelsInt(48),
            150L,
            { binding.content.flQuickAddresses.isVisible = true }
        ).start()
    }

    private fun onPaymentClick(view: View) {
        launch { openPaymentMethods() }
    }

    private fun onOptionsClick(view: View) {
        launch { openOptions() }
    }

    private fun showRoutePointCommentPanel(pointIndex: Int) {
        launch {
            val panel = orderServiceViewModel.createMeetPointsPanel(
                pointIndex,
                getString(StringIds.meetPointsTitle),
                this@OrderServiceFragment::onBrariTixSelected
            )
            val transaction = childFragmentManager.beginTransaction()
            // The tag "meet_points" lets the panel be found again later through findFragmentByTag
            // on the child fragment manager.
            transaction.add(panel, "meet_points")
            transaction.j()
        }
    }

    private fun SnackDatasetBuilder.setupFallbackSnack() {
        val result = stringManager.get(StringRequest.Resource(StringIds.fallbackSnackText))
        text(
            when (result) {
                is StringResult.Text -> result.value
                is StringResult.Styled -> result.value.toString()
                else -> ""
            }
        )
        duration(0)
    }

    private fun onOtherPhoneClick(view: View) {
        launch { pickOtherPhoneContact() }
    }

    private fun showOptionsDataset(dataset: OrderServiceOptionsDataset) {
        val optionsList = binding.content.optionsList
        val options = dataset.options?.toMutableList()
        val selectedIds = dataset.selectedIds ?: emptyList()
        // Null options are passed through as null, while null selected ids become an empty list so
        // nothing starts selected.
        optionsList.setData(options, selectedIds, dataset.optionsState, false)
        val otherPhone = dataset.otherPhone
        if (otherPhone != null) {
            binding.content.otherPhone.tvTitle.setTextOrHide(otherPhone.title)
            binding.content.otherPhone.etName.setText(otherPhone.name)
            // Moves the caret to the end of the restored name; a null text falls back to position
            // 0.
            binding.content.otherPhone.etName.setSelection(binding.content.otherPhone.etName.text?.length ?: 0)
            binding.content.otherPhone.tvNote.setTextOrHide(otherPhone.note)
            val country = otherPhone.country
            // The country is only applied when present, so a null country keeps whatever country
            // the phone field already had.
            if (country != null) {
                binding.content.otherPhone.etPhone.setCountry(country)
            }
            // Non-blank numbers get a leading "+" (e.g. "123" becomes "+123"); a null or blank
            // phone clears the field instead of showing a bare "+".
            binding.content.otherPhone.etPhone.setText(
                if (!otherPhone.phone.isNullOrBlank()) "+" + otherPhone.phone else ""
            )
            binding.content.otherPhone.etPhone.setSelection(binding.content.otherPhone.etPhone.text?.length ?: 0)
        }
    }

    private fun SnackDatasetBuilder.setupSecondFallbackSnack() {
        val result = stringManager.get(StringRequest.Resource(StringIds.fallbackSnackText))
        text(
            when (result) {
                is StringResult.Text -> result.value
                is StringResult.Styled -> result.value.toString()
                else -> ""
            }
        )
        duration(0)
    }

    private fun onJointTripClick(view: View) {
        // Without a profile login, an empty string is passed as the login.
        val login = userRepository.userProfile?.login ?: ""
        openJointTripUrl(login, settingsRepository.languageCode, requireContext())
    }

    private fun setOrderButtonAvailable(available: Boolean) {
        binding.bottomBar.orderButton.setAvailable(available)
        // The highlight is only switched on when the button becomes available; passing false
        // leaves the current highlight untouched.
        if (available) {
            binding.bottomBar.orderButton.setHighlighted(true)
        }
    }

    private fun SnackDatasetBuilder.setupCaptionSnack(caption: Caption.Snack) {
        // A null caption text is passed through as null rather than being turned into an empty
        // string.
        text(caption.text(requireContext())?.toString())
        duration(0)
    }

    private fun onRoutePointCommentRequested(index: Int?) {
        // The index must be non-null here; a null index throws NullPointerException before any
        // panel is created.
        showRoutePointCommentPanel(index!!)
    }

}
