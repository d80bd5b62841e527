package com.priravik.priravik.feature.order_service

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.viewModels
import com.priravik.priravik.feature.core.BaseActivity2
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.Caption
import com.priravik.priravik.struct.DriverArrivalState
import com.priravik.priravik.struct.IdentityRequirements
import ui.binding2.LoadingOverlayBinding
import dialog2.AlertDialogBuilder
import dialog2.DialogButtonsBuilder
import dimens.Dimens
import image.HeightAnimator
import app.inputfield.ProfileFieldMapper
import kotlin.Pair
import kotlinx.coroutines.launch
import app.location2.LocationStateListener
import order.AddressesViewModel
import order.DialogHelper
import order.DriverArrivalListener
import app.order.jointtrip.MapOptionsViewModel
import app.order.jointtrip.OrderJointTripsViewModel
import app.order.jointtrip.OrderTariffsViewModel
import orderui.bindActionButton
import ride.pricing.CalculateWarning
import app.profile2.MandatoryProfileFieldInfo
import brarotor.BraroTorAdapter
import brarotor.BraroTorState
import app.res.StringIds
import route.adapter.RouteAdapter
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import toolbar.ToolbarHost
import ui.dpToPixelsInt

class OrderServiceFragment : Hilt_OrderServiceFragment(), FlagProvider, LocationStateListener {
    private lateinit var binding: LoadingOverlayBinding
    private var firstResultLauncher: ActivityResultLauncher<Intent>? = null
    private var contactPickerLauncher: ActivityResultLauncher<Intent>? = null
    private var requiredProfileLauncher: ActivityResultLauncher<Intent>? = null
    private var identityLauncher: ActivityResultLauncher<Intent>? = null
    private var bottomSheet: RouteAdapter? = null
    private val optionsViewModel by viewModels<OrderTariffsViewModel>()
    private val mapOptionsViewModel by viewModels<MapOptionsViewModel>()
    private val addressRepoLazy = viewModels<OrderJointTripsViewModel>()
    private val addressesLazy = viewModels<AddressesViewModel>()
    /**
     * Created on first use, which needs the fragment to be attached to a context.
     */
    private val dialogHelper by lazy { DialogHelper(requireContext()) }

    private val adapter = BraroTorAdapter()

    private fun applyHeaderText(value: Pair<String, String>) {
        setTitleWithIcon(value.first, value.second)
    }

    private fun setupWarningButtons(warning: CalculateWarning) {
        setWarningContainer(binding.headerBlock.warningContainer)
        binding.headerBlock.bWarning.bindActionButton(
            requireActivity(),
            warning,
            ::onWarningPrimary,
            ::onWarningSecondary,
            ::onWarningTertiary
        )
    }

    private fun createOrderOrGoToLogin() {
        // A null authorization value counts as signed out, so the login screen opens instead of
        // creating an order.
        if (getOrderViewModel().isAuthorized.value ?: false) {
            getPresenter().onCreateOrder(true)
            // The presenter hears about the order before the suspending createOrder call starts,
            // so it is reported even if creation later fails.
            launch {
                getOrderViewModel().createOrder()
            }
            return
        }
        getPresenter().onLoginRequested()
        // If this launcher has not been set, the login request is reported to the presenter but no
        // screen opens.
        firstResultLauncher?.launch(LoginActivity.createIntent(requireActivity()))
    }

    private fun onProgressChanged(value: Boolean) {
        showProgress(value)
    }

    private fun onWarningPrimary() {
        getPresenter().onWarningPrimaryClick()
    }

    private fun onWarningSecondary() {
        getPresenter().onWarningSecondaryClick()
    }

    private fun onWarningTertiary() {
        getPresenter().onWarningTertiaryClick()
    }

    private fun onSecondaryAction() {
        launch {
            flagHelper.applyFlagCoroutine(this@OrderServiceFragment)
        }
    }

    private fun buildErrorDialog(
        data: Caption.ContextSubtitle,
        dialog: AlertDialogBuilder
    ) {
        dialog.setMessage(data.text.invoke(requireContext()).toString())
        dialog.buttons(this::buildRetryButtons)
    }

    private fun buildRetryButtons(buttons: DialogButtonsBuilder) {
        val closeText = stringManager.getString(StringRequest.Resource(StringIds.close))
        // A string result that is neither Text nor Formatted gives the button an empty label.
        buttons.positiveButton(
            when (closeText) {
                is StringResult.Text -> closeText.value
                is StringResult.Formatted -> closeText.value.toString()
                else -> ""
            }
        )
        val retryText = stringManager.getString(StringRequest.Resource(StringIds.retry))
        buttons.negativeButton(
            when (retryText) {
                is StringResult.Text -> retryText.value
                is StringResult.Formatted -> retryText.value.toString()
                else -> ""
            },
            listener = this::resetBottomSheet
        )
    }

    private fun buildButtons(buttons: DialogButtonsBuilder) {
        val cancelText = stringManager.getString(StringRequest.Resource(StringIds.cancel))
        buttons.positiveButton(
            when (cancelText) {
                is StringResult.Text -> cancelText.value
                is StringResult.Formatted -> cancelText.value.toString()
                else -> ""
            }
        )
        val proceedText = stringManager.getString(StringRequest.Resource(StringIds.proceed))
        buttons.negativeButton(
            when (proceedText) {
                is StringResult.Text -> proceedText.value
                is StringResult.Formatted -> proceedText.value.toString()
                else -> ""
            },
            listener = this::onSecondaryAction
        )
    }

    private fun resetBottomSheet() {
        bottomSheet?.notifyItemSelected(0)
    }

    private fun updateRoute(route: CalculateDataset?) {
        // The presenter gets the points from a freshly built route data source before the new
        // route is applied.
        getPresenter().onRouteChanged(getOrderViewModel().createRouteDataSource().points)
        applyRoute(route)
    }

    private fun handleCaption(caption: Caption?) {
        // The presenter sees every caption, null included; null and subtypes not listed here show
        // nothing.
        getPresenter().onCaption(caption)
        when (caption) {
            is Caption.Plain -> showPlainCaption(caption)
            is Caption.Warning -> showWarningCaption(caption)
            is Caption.Question -> showQuestionCaption(caption)
            is Caption.ContextSubtitle -> showContextSubtitle(caption)
            is Caption.Error -> showErrorCaption(caption)
            is Caption.Prompt -> showPromptCaption(caption)
            is Caption.Toast -> showToastCaption(caption)
            is Caption.Banner -> showBannerCaption(caption)
            is Caption.Confirmation -> showConfirmationCaption(caption)
            is Caption.Title -> showTitleCaption(caption)
            is Caption.Hint -> showHintCaption(caption)
            is Caption.Snackbar -> showSnackbarCaption(caption)
            is Caption.Details -> showDetailsCaption(caption)
            is Caption.Tooltip -> showTooltipCaption(caption)
            is Caption.Subtitle -> showSubtitleCaption(caption)
            is Caption.Notice -> showNoticeCaption(caption)
            is Caption.Status -> showStatusCaption(caption)
            else -> {}
        }
    }

    private fun onArrivalState(state: DriverArrivalState?) {
        applyDriverArrivalState(state)
    }

    private fun openRequiredProfile(info: MandatoryProfileFieldInfo?) {
        requiredProfileLauncher?.launch(
            RequiredProfileActivity.newIntent(
                requireContext(),
                if (info != null) ProfileFieldMapper.map(info) else null
            )
        )
    }

    private fun applyDriverArrivalState(state: DriverArrivalState?) {
        // Pending changes nothing in the presenter; every other state, including null, refreshes
        // it.
        if (state !is DriverArrivalState.Pending) {
            // Cleared resets the arrival time to -1 before the presenter refreshes.
            if (state == DriverArrivalState.Cleared) {
                getPresenter().setDriverArrivalTime(-1)
            }
            getPresenter().onDriverArrivalStateChanged()
        }
        (activity as? DriverArrivalListener)?.onDriverArrivalState(state)
    }

    private fun openIdentityConfirmation(requirements: IdentityRequirements?) {
        identityLauncher?.launch(
            if (requirements != null && requirements.confirmationRequired == true) {
                ConfirmIdentityActivity.newIntent(requireContext(), requirements)
            } else {
                // With no requirements at all, the CPF screen opens with cpfMandatory set to
                // false.
                CPFActivity.newIntent(requireContext(), requirements?.cpfMandatory ?: false)
            }
        )
    }

    private fun showQuickAddresses(state: BraroTorState) {
        binding.detailsBlock.addresses.root.visibility = if (state.isLoading) View.VISIBLE else View.GONE

        binding.detailsBlock.rvQuickAddresses.visibility = if (state.isLoading) View.GONE else View.VISIBLE
        // Items are replaced even while loading, though the list itself stays hidden until loading
        // ends.
        adapter.setItems(state.addresses)

        // The frame hides only when loading has finished with no results; an empty list still
        // expands while loading, and the presenter then gets a count of 0.
        if (state.addresses.isEmpty() && !state.isLoading) {
            hideQuickAddresses()
        } else {
            getPresenter().onQuickAddressesShown(state.addresses.size)
            expandQuickAddresses()
        }
    }

    private fun setAddressText(name: String?) {
        binding.detailsBlock.addressField.addressInput.setText(name)
    }

    /**
     * Reading this resolves the view model on first access, which needs the fragment to be
     * attached.
     */
    private val addressRepo: OrderJointTripsViewModel
        get() = addressRepoLazy.value

    private val addresses: AddressesViewModel
        get() = addressesLazy.value

    private fun hideQuickAddresses() {
        // The collapse runs only from VISIBLE; the frame ends up INVISIBLE, so repeated calls do
        // not animate again.
        if (binding.detailsBlock.flQuickAddresses.visibility == View.VISIBLE) {
            // The collapse assumes a 48dp frame height; at a density of 2.0 it starts from 96px
            // and reaches 0 in 150ms.
            val initHeight = dpToPixelsInt(requireContext(), 48)
            val finalHeight = 0
            val duration = 150L
            val animator = HeightAnimator.animateHeight(
                binding.detailsBlock.flQuickAddresses,
                initHeight,
                finalHeight,
                duration,
                onAnimationEnd = { hideQuickAddressesFrame() }
            )
            animator.start()
        }
    }

    private fun onServiceClosed(unit: Unit?) {
        (activity as? BaseActivity2)?.setBottomBarVisible(true)
        fragmentRouter.close(this)
    }

    private fun hideQuickAddressesFrame() {
        binding.detailsBlock.flQuickAddresses.visibility = View.INVISIBLE
    }

    private fun onContentScrolled() {
        // The fraction grows linearly with scroll; with a 24px offset, scrollY 12 gives 0.5 and
        // anything from 24 up gives 1.0.
        val dimension = requireContext().resources.getDimension(Dimens.scrollShadowOffset)
        // Scroll progress towards the threshold, capped at 1
        val fraction = if (binding.detailsBlock.scrollView.scrollY < dimension) {
            binding.detailsBlock.scrollView.scrollY / dimension
        } else {
            1.0f
        }
        // In overlay mode the toolbar is forced visible with its alpha set to the fraction, and
        // the shadow is left as it is.
        if (getOrderViewModel().toolbarOverlay.value ?: false) {
            val host = requireActivity() as? ToolbarHost
            if (host != null) {
                host.setToolbarVisible(true)
                host.setToolbarAlpha(fraction)
            }
            return
        }
        // The shadow turns on at any nonzero scroll; the fraction sets how strong it is.
        updateToolbarShadow(binding.detailsBlock.scrollView.scrollY != 0, fraction)
    }

    companion object
}
