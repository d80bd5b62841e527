/*
 * Drives the order-service screen, turning view-model state into views, dialogs, snacks and
 * panels, and turning clicks and activity results back into view-model calls. onAttach registers
 * the activity-result launchers, and onDetach unregisters them. onCreateView inflates the binding,
 * wires every listener and LiveData or Flow observer in initObservers, and then initialises
 * sectionState and orderViewModel. Most observers call small forwarding methods that end in one
 * view-binding step. Captions go through handleCaption, which picks a dialog, snack or panel by
 * caption type, and deep links go through processDeepLink, which posts itself again after a delay
 * until the views it needs are ready. Window status-bar flags changed in onCreateView are put back
 * in onDestroyView, and the statusBarAdjusted field keeps the two paired.
 */
package com.priravik.priravik.feature.order_service

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import image.HeightAnimator as ViewAnimations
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
import app.order.jointtrip.openJointTripUrl
import googlepay.GooglePayManager
import brarotor.BraroTorAdapter
import app.res.StringIds
import route.adapter.RouteAdapter
import snack.SnackDatasetBuilder
import core.stringmanager.StringRequest
import core.stringmanager.StringManager
import tracking.Analytics
import tracking.CountryMapper
import app.analytics5.OrderServiceTracker
import app.analytics5.OtherPhoneTracker
import app.analytics5.WishTracker
import ui.setTextOrHide
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.feature.order.DeniedCreateOrderPanel
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import app.platform.DeeplinkLauncher
import app.result.Result as DataResult
import webview.WebViewDataset as WebViewParams
import webview.isEmpty
import android.net.Uri
import com.priravik.priravik.struct.Caption.ContextHint
import com.priravik.priravik.struct.Caption.ContextTitle
import com.priravik.priravik.struct.Caption.SequenceHint
import com.priravik.priravik.struct.OrderTariffsDataset
import com.priravik.priravik.struct.OrderPriravikTariffsDataset
import dialog2.DialogButtonsBuilder
import res.R.drawable as DrawableRes
import app.logging.logInfoWithTag
import app.payment.PaymentIcons
import app.payment.PaymentMethodUI
import core.stringmanager.StringResult
import app.ui.setInvisible
import android.view.ViewGroup
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.priravik.priravik.struct.OrderServiceOptionsDataset as TripResult
import app.ui.dpToPixelsInt
import app.ui.ViewExtensions.dpToPixelsInt
import app.ui.setGone
import app.ui.setVisible
import app.ui.setVisibleIf
import com.priravik.priravik.feature.core.BaseActivity2
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.DriverArrivalState
import com.priravik.priravik.struct.IdentityRequirements
import res.R.dimen as Dimens
import image.HeightAnimator
import app.inputfield.ProfileFieldMapper
import kotlin.Pair
import order.AddressesViewModel
import order.DialogHelper
import com.priravik.priravik.feature.main.OrderConfirmationV2Coordinator
import orderui.bindActionButton
import ride.pricing.CalculateWarning
import app.profile2.MandatoryProfileFieldInfo
import brarotor.BraroTorState
import ui.callbacks.ControlPanel as ToolbarHost
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import androidx.core.view.doOnLayout
import androidx.core.view.marginBottom
import androidx.core.view.marginTop
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.feature.main.MainScreenTab
import com.priravik.priravik.feature.options.OptionsListView
import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel
import com.priravik.priravik.feature.route.RoutePointsHelper
import com.priravik.priravik.struct.Option
import com.priravik.tools.ui.PaddingItemDecoration
import common.DebounceTextWatcher
import app.decoration.SpacingItemDecoration as GravityItemDecoration
import ui.binding2.FragmentOrderServiceBinding
import app.ui.setOnDebouncedClickListener
import app.ui.setShimmerPlaceholder
import app.ui.setNavigationIcon as setupNavigationIcon
import app.ui.setVisibleIf as visibleIf
import app.debug.DebugKey as FeatureFlags
import kotlinx.coroutines.flow.collectLatest
import app.ui.widgets.DebouncedClickListener
import navigation.TopBarOwner
import android.app.Activity
import androidx.activity.result.ActivityResult
import app.address.model.RouteAddress
import app.inputfield.RequiredProfileEvent
import app.language2.getDefaultLocale
import app.phone.AppUtils
import app.ui.commitDialog
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.priravik.priravik.R
import com.priravik.priravik.feature.profile.required.ProfileResultParser
import com.priravik.priravik.struct.ServiceRoutePoint
import dagger.hilt.android.AndroidEntryPoint
import dialog2.defaultDialog
import ui.snack.SnackHost
import ui.callbacks.ControlPanel
import com.google.android.gms.wallet.AutoResolveHelper
import com.priravik.priravik.feature.main.MainFlagsCallback
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.struct.OrderEvent
import presentation.ScreenState
import app.ui.hideKeyboard
import app.ui.setPaddingBottom
import android.annotation.SuppressLint
import android.text.InputType
import androidx.fragment.app.activityViewModels
import com.google.android.material.imageview.ShapeableImageView
import com.priravik.priravik.feature.phones.PhoneEditText
import com.priravik.priravik.ui.fragments.EditTextPanel
import com.priravik.priravik.ui.fragments.ServicesDialogFragment
import route.adapter.RouteAdapterItem
import route.adapter.RouteAdapterOptions
import app.vendor.isMainBrand as isMaxim
import app.vendor.isPriravik as isTaxsee
import app.analytics5.OrderPanelTracker
import app.analytics5.RouteScreenView
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.wallet.PaymentData
import com.google.android.material.snackbar.Snackbar
import com.priravik.tools.MiUiHelper
import app.lifecycle.ContextColors
import javax.inject.Inject
import app.location2.LocationCenterState
import res.R.color as ColorRes
import app.ui.awaitStatusBarHeight
import app.ui.runOnLifecycleEvent

/**
 * A fragment that also implements FlagProvider, LocationStateListener, MainScreenTab, TopBarOwner
 * and SnackHost. The overrides near the end of the class answer those contracts, and `binding`
 * must exist before any of them touches a view.
 */
class OrderServiceFragment : Hilt_OrderServiceFragment(), FlagProvider, LocationStateListener, MainScreenTab, TopBarOwner, SnackHost {

    /**
     * The helpers here take the fragment as an explicit argument, so the launcher lambdas in
     * onAttach and the observers can call them. A companion object shares its class's private
     * scope, so these helpers can reach the fragment's private members such as binding and
     * orderViewModel.
     */
    companion object {
        /**
         * Handles the result of RequiredProfileActivity, started through profileLauncher in
         * openRequiredProfile. The intent's extras, which may be null, go to ProfileResultParser.
         * Only the COMPLETED status resets the order-service state. Every other status hands
         * control to RequiredProfileReceiver.
         */
        private fun handleProfileResult(fragment: OrderServiceFragment, result: ActivityResult) {
            if (ProfileResultParser.parseResult(result.data?.extras) == RequiredProfileEvent.Status.COMPLETED) {
                fragment.getOrderViewModel().resetOrderServiceState()
            } else {
                // The receiver runs inside the fragment's launch, so any suspend work it does is
                // tied to that scope rather than to this callback.
                fragment.launch { RequiredProfileReceiver(fragment).onRequiredProfileNotCompleted() }
            }
        }

        /**
         * Called from rpvFrom's pre-layout listener that initObservers sets up. It asks
         * routeContainer to lay out again so the route block follows the point view's new size.
         */
        private fun rebuildRootLayout(fragment: OrderServiceFragment) {
            fragment.adjustLayout(fragment.binding.detailsBlock.routeContainer)
        }

        /**
         * Does the same for rpvTo's pre-layout listener. The two helpers are kept apart so each
         * point view has its own entry point.
         */
        private fun rebuildRootLayoutOnChange(fragment: OrderServiceFragment) {
            fragment.adjustLayout(fragment.binding.detailsBlock.routeContainer)
        }

        /**
         * Registered for identityLauncher, so this receives the result of ConfirmIdentityActivity
         * or CPFActivity (see openIdentityConfirmation).
         */
        private fun handleSnackResult(fragment: OrderServiceFragment, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                // On success the screen shows the "message" extra as a long snack. A missing extra
                // or a missing data intent gives a null message.
                fragment.showSnack {
                    message = result.data?.getStringExtra("message")
                    duration = BaseTransientBottomBar.LENGTH_LONG
                }
            } else {
                // Any other result code, including a cancel, runs RefreshPanelWithFlagReceiver
                // instead of showing a snack.
                fragment.launch { RefreshPanelWithFlagReceiver(fragment).onRefreshPanelWithFlag() }
            }
        }

        /**
         * Shows a bare snack with only a message. Both snackMessage and the dialog results from
         * dialogHelper end here.
         */
        private fun renderSnackbar(fragment: OrderServiceFragment, message: String) {
            fragment.showSnack {
                this.message = message
            }
        }

        /**
         * Handles the result of addressPickerLauncher, the launcher that RoutePointsHelper
         * receives in initObservers. A successful pick is applied through runWhenStarted, not at
         * once. A cancel only resets the tracker's new-mark flag.
         */
        private fun handleAddressPick(fragment: OrderServiceFragment, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                fragment.runWhenStarted {
                    applyPickedAddress(result, fragment)
                }
            } else {
                fragment.getOrderServiceTracker().resetNewMarkFlag()
            }
        }

        // A picked address needs a valid point index; a service point is applied on its own.
        private fun applyPickedAddress(result: ActivityResult?, fragment: OrderServiceFragment) {
            // Both parcelable reads are null-safe, so a null result, a null data intent or a
            // missing extra each gives null.
            val address = result?.data?.getParcelableExtra<RouteAddress>("address")
            val servicePoint = result?.data?.getParcelableExtra<ServiceRoutePoint>("service_point")
            // A missing "point" extra and a null result both give -1, which fails the `point > -1`
            // test below. For example, extras {address, point = 2} reach
            // braroTorSelectionCoroutine with index 2. Extras {service_point} alone reach
            // selectRouteStopCoroutine with point -1.
            val point = result?.data?.getIntExtra("point", -1) ?: -1
            // The address branch comes first. A result that carries both an address with a valid
            // index and a service point applies only the address.
            if (point > -1 && address != null) {
                fragment.launch {
                    braroTorSelectionCoroutine(fragment, point, address)
                }
                return
            }
            if (servicePoint != null) {
                fragment.launch {
                    // Here `point` may still be -1, because the service-point path does not
                    // require an index.
                    selectRouteStopCoroutine(fragment, point, servicePoint)
                }
                return
            }
            // Neither a usable address nor a service point was returned. The tracker is treated as
            // it is after a cancelled pick.
            fragment.getOrderServiceTracker().resetNewMarkFlag()
        }

        /**
         * Handles the result of LoginActivity, started from createOrderOrGoToLogin. Only RESULT_OK
         * runs onAttachRefreshCoroutine. A cancelled login changes nothing on this screen.
         */
        private fun handleRefreshResult(fragment: OrderServiceFragment, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                fragment.launch {
                    onAttachRefreshCoroutine(fragment)
                }
            }
        }

        /**
         * Handles the contacts picker started by pickContact.
         */
        private fun handleContactResult(fragment: OrderServiceFragment, result: ActivityResult) {
            // Both guards return before the analytics call, so only a real pick with data is
            // tracked as a directory opening.
            if (result.resultCode != Activity.RESULT_OK) return

            val data = result.data ?: return

            fragment.getOtherPhoneAnalytics().trackDirectoryOpened()

            val context = fragment.requireContext()
            // The phone is the first element of the pair. A null pair passes null to setText.
            val contactPair = AppUtils.readContact(context, data)
            val contactPhone = contactPair?.first

            // Writing to etPhone fires the two text watchers added in initObservers. The debounced
            // one later passes the text to orderViewModel.setOtherPhone. The other tracks the
            // input at once.
            fragment.binding.content.orderDetails.etPhone.setText(contactPhone)
        }

        /**
         * Handles the result of optionsLauncher, which is exposed as paymentLauncher. On success
         * the additional options are read again through updateAdditionalOptions. A cancel keeps
         * the current options.
         */
        private fun handleOptionsResult(fragment: OrderServiceFragment, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                fragment.launch {
                    fragment.orderViewModel.updateAdditionalOptions()
                }
            }
        }

        /**
         * Handles the result of pointPickerLauncher. A successful result's data goes unchanged to
         * routeViewModel.applyResult. The call is deferred through runWhenStarted and then
         * launched in a coroutine.
         */
        private fun handlePointSelected(
            fragment: OrderServiceFragment,
            result: ActivityResult
        ) {
            if (result.resultCode == Activity.RESULT_OK) {
                fragment.runWhenStarted {
                    fragment.launch {
                        fragment.routeViewModel.applyResult(result.data)
                    }
                }
            }
        }

        /**
         * Observer of orderViewModel.setStat. Only indices 0 and 1 map to the two point views.
         * Index 1 turns on loading for secondPoint and turns it off for firstPoint, while null, 2
         * or any other value turns both off.
         */
        private fun handlePointChanged(
            fragment: OrderServiceFragment,
            point: Int?
        ) {
            val isFirst = point == 0
            val isSecond = point == 1
            fragment.binding.detailsBlock.firstPoint.setAddressLoading(isFirst)
            fragment.binding.detailsBlock.secondPoint.setAddressLoading(isSecond)
        }

        /**
         * Shows the validation error dialog for orderViewModel.validationMessage. The primary
         * button retries through ErrorDialogRetryReceiver, and the secondary button calls
         * onErrorDialogDeclined.
         */
        private fun showErrorDialog(
            fragment: OrderServiceFragment,
            message: String
        ) {
            // Returns when the fragment has no activity or the activity is finishing, so no dialog
            // is committed for a screen that is going away. The analytics progress is hidden only
            // after this check passes.
            if (fragment.activity?.takeIf { it.isFinishing.not() } == null) return
            fragment.getAnalytics().hideProgress()

            val dialog = defaultDialog {
                val titleResult = fragment.getStringManager()
                    .resolve(StringRequest.ResourceId(StringIds.errorDialogTitle))
                // The same mapping recurs for every string in this class: a Resource result is
                // used as it is, a Remote result through toString, and any other result becomes an
                // empty string.
                title = when (titleResult) {
                    is StringResult.Resource -> titleResult.value
                    is StringResult.Remote -> titleResult.value.toString()
                    else -> ""
                }
                val locale = getDefaultLocale()
                val messageResult = fragment.getStringManager()
                    .resolve(StringRequest.ResourceId(StringIds.errorDialogMessage))
                val messageFormat = when (messageResult) {
                    is StringResult.Resource -> messageResult.value
                    is StringResult.Remote -> messageResult.value.toString()
                    else -> ""
                }
                // The resolved message is a format string whose placeholder receives `message`,
                // using the default locale. If the string cannot be resolved, the format is empty,
                // so the dialog shows an empty message whatever the argument is.
                this.message = String.format(locale, messageFormat, message)
                options {
                    // The dialog is built as not cancelable. The onCancel hook resets the
                    // analytics state with both flags set to false.
                    cancelable = false
                    onCancel = {
                        fragment.getAnalytics().resetState(false, false)
                    }
                }
                buttons {
                    val primaryResult = fragment.getStringManager()
                        .resolve(StringRequest.ResourceId(StringIds.errorDialogPrimaryButton))
                    primary(
                        when (primaryResult) {
                            is StringResult.Resource -> primaryResult.value
                            is StringResult.Remote -> primaryResult.value.toString()
                            else -> ""
                        }
                    ) {
                        fragment.launch { ErrorDialogRetryReceiver(fragment).onRetry() }
                    }
                    val secondaryResult = fragment.getStringManager()
                        .resolve(StringRequest.ResourceId(StringIds.errorDialogSecondaryButton))
                    secondary(
                        when (secondaryResult) {
                            is StringResult.Resource -> secondaryResult.value
                            is StringResult.Remote -> secondaryResult.value.toString()
                            else -> ""
                        }
                    ) {
                        onErrorDialogDeclined(fragment)
                    }
                }
            }
            // The same tag is used by every dialog this fragment commits, including the caption
            // dialogs and the panels shown under TAG_EDIT_TEXT_DIALOG.
            dialog.commitDialog(fragment.childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }

        private fun reloadOrderService(fragment: OrderServiceFragment) {
            fragment.getOrderViewModel().reload()
        }

        /**
         * Called from awaitStatusBarHeight in onCreateView with the status bar height in pixels,
         * so the root view starts below the status bar.
         */
        private fun applyTopMargin(fragment: OrderServiceFragment, topMargin: Int) {
            val view = fragment.binding.root
            // The cast assumes the root's parent gives it margin layout params. Other params would
            // throw ClassCastException here.
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = topMargin
            // The params are assigned back because changing a field in place does not make the
            // view lay out again, while setLayoutParams requests a new layout.
            view.layoutParams = params
        }

        /**
         * Observer path for orderViewModel.currentPoint. A null address is ignored.
         */
        private fun onRouteAddressChanged(fragment: OrderServiceFragment, routeAddress: RouteAddress?) {
            if (routeAddress == null) return
            // A missing denied flag counts as false. The panel therefore appears only when the
            // view model has explicitly reported that creating an order is denied.
            val isDenied = fragment.getOrderViewModel().getCreateOrderDeniedLiveData().value ?: false
            if (isDenied) {
                // showDeniedCreateOrderPanel looks its tag up first, so repeated address changes
                // do not stack several panels.
                fragment.showDeniedCreateOrderPanel()
            }
        }

        /**
         * Receives the value of orderViewModel.countryCode. While an order is being created the
         * toolbar title is blank, otherwise it shows that value.
         */
        private fun updateTitle(fragment: OrderServiceFragment, title: String) {
            val isCreating = fragment.getOrderViewModel().getCreatingLiveData().value ?: false
            fragment.binding.toolbar.toolbar.setTitle(if (isCreating) "" else title)
        }

        /**
         * Forwards routeLoading to animateChildren: true hides and offsets the detail rows, false
         * animates them back into place.
         */
        private fun onAnimateChildrenChanged(fragment: OrderServiceFragment, animate: Boolean) {
            fragment.animateChildren(animate)
        }

        /**
         * Receives summaryLoading. true swaps the payment field for its placeholder.
         */
        private fun onRightPanelChanged(fragment: OrderServiceFragment, value: Boolean): Unit = fragment.updateRightPanel(value)

        /**
         * The change is tracked before the view is bound. Kotlin overload resolution picks the
         * PaymentMethodUI? variant of setPaymentInfo for `it`, so a null method keeps the field's
         * current text and icon.
         */
        private fun onPaymentChanged(fragment: OrderServiceFragment, it: PaymentMethodUI?) {
            fragment.getAnalytics().trackPaymentChanged()
            fragment.setPaymentInfo(it)
        }

        /**
         * Receives orderViewModel.summary through setData and binds the option list and the
         * other-person phone block.
         */
        private fun onOrderDetailsChanged(fragment: OrderServiceFragment, description: TripResult) {
            fragment.bindOrderDetails(description)
        }

        /**
         * Receives orderViewModel.options through updateOptions and binds the option list with its
         * blocked entries.
         */
        private fun onOptionsChanged(fragment: OrderServiceFragment, params: TripResult) {
            fragment.bindOptions(params)
        }

        /**
         * It holds the same value as the literal tag the other dialogs use, so the edit-text and
         * services panels share one tag with them in childFragmentManager.
         */
        private const val TAG_EDIT_TEXT_DIALOG = "FRAGMENT_DIALOG_TAG"

        /**
         * These accessors let code outside the class read the fragment's private view models. Each
         * one returns the same instance that the fragment uses itself.
         */
        fun getSectionState(fragment: OrderServiceFragment): OrderTariffsViewModel = fragment.sectionState

        fun getViewModel(fragment: OrderServiceFragment): OrderServiceViewModel = fragment.orderViewModel

        fun getRouteViewModel(fragment: OrderServiceFragment): OrderRoutePointsViewModel = fragment.routeViewModel
    }

    lateinit var routeOptions: Analytics
    lateinit var orderStatusRepository: CountryMapper
    lateinit var addressRepository: OrderServiceTracker
    lateinit var paymentRepository: WishTracker
    lateinit var phoneRepository: OtherPhoneTracker

    /**
     * Every `by viewModels()` delegate here is scoped to this fragment's ViewModelStore and keyed
     * by the class name. A second delegate for the same class, such as routePointsViewModel,
     * returns the same instance.
     */
    private val addressesViewModel: AddressViewModel by viewModels()

    /**
     * routeViewModel and routePointsViewModel both resolve to this same OrderRoutePointsViewModel.
     */
    private val routeViewModel: OrderRoutePointsViewModel by viewModels()

    /**
     * addressesInTripViewModel, addressRepo and orderStatus all reach this one
     * OrderJointTripsViewModel.
     */
    private val addressesInTripViewModel: OrderJointTripsViewModel by viewModels()

    /**
     * sectionState, tariffsInteractor and optionsViewModel all reach this same
     * OrderTariffsViewModel.
     */
    private val orderTariffsViewModel: OrderTariffsViewModel by viewModels()

    private val sectionState: OrderTariffsViewModel
        get() = orderTariffsViewModel

    private val dialogViewModel: DialogViewModel by viewModels()

    /**
     * mapOptionsViewModel reaches the same instance, and cardHelper reads its map-ready events
     * from it.
     */
    private val orderMapOptionsViewModel: MapOptionsViewModel by viewModels()

    /**
     * orderViewModel, sharedViewModel and getOrderPresenter() all return this same
     * OrderServiceViewModel.
     */
    private val orderServiceViewModel: OrderServiceViewModel by viewModels()

    /**
     * Created with the fragment, so quick-address clicks always go through selectBraroTor.
     */
    private val adapter: BraroTorAdapter = BraroTorAdapter { index, address ->
        selectBraroTor(index, address)
    }
    /**
     * Assigned in onCreateView. Any member that reads binding before that, or from a callback that
     * outlives the view, works on the binding from the last onCreateView.
     */
    internal lateinit var binding: FragmentOrderServiceBinding

    /**
     * Each launcher field stays null until onAttach registers it. Callers use `?.launch`, so a
     * launch before registration does nothing. identityLauncher delivers its result to
     * handleSnackResult.
     */
    private var identityLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Registered in onAttach. Results from the phone picker started in pickContact go to
     * handleContactResult.
     */
    private var contactPickerLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Registered in onAttach and passed to RoutePointsHelper in initObservers. Results go to
     * handleAddressPick.
     */
    private var addressPickerLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Registered in onAttach. The LoginActivity result goes to handleRefreshResult.
     */
    private var loginLauncher: ActivityResultLauncher<Intent>? = null
    private var secondResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Registered in onAttach. Results go to handleOptionsResult, and the launcher is exposed to
     * other code as paymentLauncher.
     */
    private var optionsLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Registered in onAttach and used by openRequiredProfile. Results go to handleProfileResult.
     */
    private var profileLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Assigned in initObservers from RoutePointsHelper.setupNonRoutePoints. Calls made earlier go
     * through `?.` and do nothing.
     */
    private var routeAdapter: RouteAdapter? = null
    /**
     * setupRecycler fills only one of these two adapters, chosen by the build configuration, so
     * the other stays null. Code that reads the unused one finds null, and the `?.itemCount == 0`
     * tests then evaluate to false.
     */
    private var carriersAdapter: CarriersAdapter? = null
    private var categoriesAdapter: CategoriesAdapter? = null

    /**
     * A single listener instance, so onResume and onPause can add and remove the same object on
     * the scroll view's ViewTreeObserver.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        onContentScrolled()
    }

    /**
     * Fills a caption dialog with the caption's text, a dismiss button and an action button. The
     * action selects item 1 in the additional-points adapter.
     */
    private fun AlertDialogBuilder.setupCaptionDialog(caption: Caption.ContextLabel) {
        message(caption.text(requireContext()).toString())
        buttons {
            val dismissResult = stringManager.get(StringRequest.ResourceId(StringIds.dialogDismissText))
            dismissButton(
                when (dismissResult) {
                    is StringResult.Resource -> dismissResult.value
                    is StringResult.Remote -> dismissResult.value.toString()
                    else -> ""
                }
            )
            val actionResult = stringManager.get(StringRequest.ResourceId(StringIds.dialogActionText))
            actionButton(
                when (actionResult) {
                    is StringResult.Resource -> actionResult.value
                    is StringResult.Remote -> actionResult.value.toString()
                    else -> ""
                }
            ) {
                routeAdapter?.notifyItemSelected(1)
            }
        }
    }

    /**
     * Builds the snack that handleOrderError for IntegerHint shows when the hint value is not 0.
     */
    private fun SnackDatasetBuilder.setupInfoSnack() {
        val result = stringManager.get(StringRequest.ResourceId(StringIds.infoSnackText))
        text(
            when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        )
    }

    /**
     * Returns at once when the frame is already visible, so a repeated state does not restart the
     * grow animation from zero.
     */
    private fun showQuickAddresses() {
        if (binding.content.flQuickAddresses.isVisible) {
            return
        }
        // Grows the panel from zero to 48dp and marks it visible as the animation starts
        ViewAnimations.animateHeight(
            binding.content.flQuickAddresses,
            0,
            requireContext().dpToPixelsInt(48),
            150L,
            { binding.content.flQuickAddresses.isVisible = true }
        ).start()
    }

    /**
     * Runs the suspend onPaymentClick overload in the fragment's coroutine scope. The View
     * argument is used only to pick this overload.
     */
    private fun onPaymentClick(view: View) {
        launch { onPaymentClick() }
    }

    /**
     * Opens the time picker from the footer's time button in a coroutine, because showTimePicker
     * suspends.
     */
    private fun onTimeClick(view: View?) {
        launch { openTimePicker() }
    }

    /** The time button's choice: when the car is to come. */
    private suspend fun openTimePicker() = showTimePicker()

    /**
     * Builds the meet-points panel for a route point and adds it as a child fragment under
     * "meet_points". The user's pick comes back through BrariTixSelectionListener, which updates
     * that point's address and state.
     */
    private fun showRoutePointCommentPanel(pointIndex: Int) {
        launch {
            val panel = orderServiceViewModel.createMeetPointsPanel(
                pointIndex,
                getString(StringIds.meetPointsTitle),
                BrariTixSelectionListener(this@OrderServiceFragment)
            )
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(panel, "meet_points")
            transaction.commit()
        }
    }

    /**
     * Builds the snack that handleOrderError for IntegerHint shows when the route adapter cannot
     * select item 0.
     */
    private fun SnackDatasetBuilder.setupFallbackSnack() {
        val result = stringManager.get(StringRequest.ResourceId(StringIds.fallbackSnackText))
        text(
            when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        )
        duration(0)
    }

    private fun onOtherPhoneClick(view: View) {
        launch { pickContact(view) }
    }

    /**
     * Binds orderViewModel.summary to the option list and the other-person phone block.
     */
    private fun showOptionsDataset(dataset: OrderServiceOptionsDataset) {
        val optionsList = binding.content.optionsList
        // The options are copied into a new mutable list before being handed to the view. A null
        // option list stays null.
        val options = dataset.options?.toMutableList()
        val selectedIds = dataset.selectedIds ?: emptyList()
        optionsList.setData(options, selectedIds, dataset.optionsState, false)
        val otherPhone = dataset.otherPhone
        // Without otherPhone data the block's fields keep whatever they showed before.
        if (otherPhone != null) {
            binding.content.otherPhone.tvTitle.setTextOrHide(otherPhone.title)
            binding.content.otherPhone.etName.setText(otherPhone.name)
            // The cursor is moved to the end of the restored text, so further typing appends to
            // it.
            binding.content.otherPhone.etName.setSelection(binding.content.otherPhone.etName.text?.length ?: 0)
            binding.content.otherPhone.tvNote.setTextOrHide(otherPhone.note)
            val country = otherPhone.country
            // The country is applied only when present. Otherwise the phone field keeps its
            // previous country.
            if (country != null) {
                binding.content.otherPhone.etPhone.setCountry(country)
            }
            // A stored phone gets a leading "+": "123" becomes "+123", while null or blank clears
            // the field. This write also fires the phone field's text watchers.
            binding.content.otherPhone.etPhone.setText(
                if (!otherPhone.phone.isNullOrBlank()) "+" + otherPhone.phone else ""
            )
            binding.content.otherPhone.etPhone.setSelection(binding.content.otherPhone.etPhone.text?.length ?: 0)
        }
    }

    /**
     * Snack text for a failed contact picker launch, built the same way as setupFallbackSnack.
     */
    private fun SnackDatasetBuilder.setupSecondFallbackSnack() {
        val result = stringManager.get(StringRequest.ResourceId(StringIds.fallbackSnackText))
        text(
            when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        )
        duration(0)
    }

    /**
     * Reached from the rent-car agreement text through onShareClick. A missing profile or login
     * passes an empty login to openJointTripUrl, together with the language code from
     * settingsRepository.
     */
    private fun onJointTripClick(view: View) {
        val login = userRepository.userProfile?.login ?: ""
        openJointTripUrl(login, settingsRepository.languageCode, requireContext())
    }

    /**
     * Receives canCreateOrder. Becoming available also turns on the highlight. Becoming
     * unavailable leaves the highlight as it was.
     */
    private fun setOrderButtonAvailable(available: Boolean) {
        binding.bottomBar.orderButton.setAvailable(available)
        if (available) {
            binding.bottomBar.orderButton.setHighlighted(true)
        }
    }

    /**
     * Snack for a ContextMessage caption, whose text is resolved with the fragment's context.
     */
    private fun SnackDatasetBuilder.setupCaptionSnack(caption: Caption.ContextMessage) {
        text(caption.text(requireContext())?.toString())
        duration(0)
    }

    /**
     * The `!!` throws on a null index. The selectedPoint observer that calls this passes a
     * non-null Int.
     */
    private fun onRoutePointCommentRequested(index: Int?) {
        showRoutePointCommentPanel(index!!)
    }


    /**
     * The same OrderRoutePointsViewModel instance as routeViewModel, through a second delegate
     * with the same key.
     */
    internal val routePointsViewModel by viewModels<OrderRoutePointsViewModel>()

    /**
     * Runs on a click in the carriers list (see setupRecycler). buildPriravikCarriersPanel may
     * return null, and then nothing is shown. A carrier picked in the panel starts
     * showTariffDialogCoroutine with the tariff and that carrier.
     */
    private fun selectTariff(tariff: Tariff?) {
      launch {
        sectionState.buildPriravikCarriersPanel(tariff) { carrier ->
          this@OrderServiceFragment.launch {
            showTariffDialogCoroutine(this@OrderServiceFragment, tariff, carrier)
          }
        }?.show(childFragmentManager, "FRAGMENT_DIALOG_TAG")
      }
    }

    /**
     * A category click first asks openMarketplace for a web page. The tariffs panel opens only
     * when that step neither opened a page nor showed an error.
     */
    private fun selectCategory(category: TariffCategory?) {
      launch {
        when (val result = orderServiceViewModel.openMarketplace(category)) {
          is DataResult.Success -> {
            val data: WebViewParams? = result.data
            if (data != null) {
              if (!data.isEmpty()) {
                startActivity(WebViewActivity.createIntent(requireContext(), data))
                return@launch
              }
            }
          }
          is DataResult.Failure -> {
            // A Failure with a non-blank message shows it as a snack and stops. A Failure with no
            // message or a blank one still opens the tariffs panel.
            result.exception?.message?.takeIf { it.isNotBlank() }?.let {
              showSnackbar { setMessage(it) }
              return@launch
            }
          }
          else -> {}
        }
        // The `false` argument goes unchanged to buildTariffsPanel. A null panel shows nothing.
        sectionState.buildTariffsPanel(category, false, object: TariffsPanel.OnTariffSelectedListener {
          override fun onTariffSelected(
            tariffs: List<Tariff>?,
            carrier: Carrier?
          ) {
            // The tariffs are loaded before the price is recalculated, in that order inside one
            // coroutine, so the recalculation sees the new tariffs.
            this@OrderServiceFragment.launch {
              sectionState.loadTariffs(requireContext(), tariffs, carrier)
              orderServiceViewModel.recalculate()
            }
          }
        })?.show(childFragmentManager, "FRAGMENT_DIALOG_TAG")
      }
    }

    internal lateinit var cardLauncher: ActivityResultLauncher<Intent>

    private fun onCountChanged(count: Int) {
        setCount(count)
    }

    /**
     * Observer of sectionState.dataset. The adapter is refreshed first, then the change is
     * tracked, then the order is updated with the new tariffs.
     */
    private fun onTariffsSelected(value: OrderTariffsDataset) {
        updateTariffs(value)
        analytics.trackTariffChanged()
        orderViewModel.updateOrder(requireContext())
    }

    /**
     * The same sequence for sectionState.priravikDataset, which feeds the carriers adapter instead
     * of the categories adapter.
     */
    private fun onPriravikTariffsSelected(value: OrderPriravikTariffsDataset) {
        updateCarriers(value)
        analytics.trackTariffChanged()
        orderViewModel.updateOrder(requireContext())
    }

    /**
     * With true, the detail rows are hidden and moved left in steps, and the header's bottom
     * content is pushed down. With false, every step is animated back to its resting state.
     */
    private fun animateChildren(loading: Boolean) {
        if (loading) {
            repeat(binding.detailsBlock.container.childCount) {
                // Inside `run` the view is `this`, so `it` is still the repeat index. Row 0 moves
                // 32dp left, row 1 moves 64dp and row 2 moves 96dp.
                binding.detailsBlock.container.getChildAt(it)?.run { alpha = 0f }
                binding.detailsBlock.container.getChildAt(it)
                    ?.run { translationX = dpToPixelsInt(requireContext(), 32 *  (it + 1)) * -1f }
            }
            binding.progressBar.setVisible()
            binding.overlayView.alpha = 1f
            binding.headerBlock.bottomContent.alpha = 0f
            // Falls back to a fixed height while the view is not measured yet
            binding.headerBlock.bottomContent.translationY =
                (binding.headerBlock.bottomContent.measuredHeight.takeIf { it > 0 }?.toFloat() ?: dpToPixelsInt(requireContext(), 160).toFloat())
        } else {
            repeat(binding.detailsBlock.container.childCount) {
                // Any running animation on the row is cancelled first, so rapid loading toggles do
                // not leave two animators fighting over alpha and translationX.
                binding.detailsBlock.container.getChildAt(it)?.animate()?.cancel()
                // Rows come back over 500 ms with a start delay of 50 ms per index. Row 0 starts
                // at once, and row 3 starts after 150 ms.
                binding.detailsBlock.container.getChildAt(it)?.animate()?.setInterpolator(androidx.interpolator.view.animation.LinearOutSlowInInterpolator())?.alpha(1f)
                    ?.translationX(0f)?.setDuration(500)?.setStartDelay((it * 50).toLong())?.start()
            }
            binding.progressBar.setInvisible()
            // The header's running animation is cancelled before a new 350 ms fade and slide back
            // to zero starts.
            binding.headerBlock.bottomContent.animate().cancel()
            binding.headerBlock.bottomContent.animate().alpha(1f).translationY(0f)
                .setDuration(350).setInterpolator(androidx.interpolator.view.animation.LinearOutSlowInInterpolator()).start()
        }
    }

    /**
     * Receives isEmptyView and passes it on to updateSections, which swaps the sections block and
     * the other panel.
     */
    private fun onRightPanelToggle(isEmptyView: Boolean) {
        updateSections(isEmptyView)
    }

    private fun onLeftPanelToggle(isEmptyView: Boolean) {
        updateLeftPanel(isEmptyView)
    }

    /**
     * The placeholder and the count view trade places through alpha. A view at alpha 0 still
     * receives touches, so the count view is also disabled while it is hidden.
     */
    private fun updateLeftPanel(isEmptyView: Boolean) {
        if (isEmptyView) {
            binding.headerBlock.countView.alpha = 0f
            binding.headerBlock.countView.isEnabled = false
            binding.headerBlock.countPlaceholder.alpha = 1f
        } else {
            binding.headerBlock.countPlaceholder.alpha = 0f
            binding.headerBlock.countView.alpha = 1f
            binding.headerBlock.countView.isEnabled = true
        }
    }

    /**
     * Payment version of the same swap. The field is disabled while it is transparent, so the
     * placeholder state cannot open the payment picker.
     */
    private fun updateRightPanel(isEmptyView: Boolean) {
        if (isEmptyView) {
            binding.headerBlock.paymentField.alpha = 0f
            binding.headerBlock.paymentField.isEnabled = false
            binding.headerBlock.paymentPlaceholder.alpha = 1f
        } else {
            binding.headerBlock.paymentPlaceholder.alpha = 0f
            binding.headerBlock.paymentField.alpha = 1f
            binding.headerBlock.paymentField.isEnabled = true
        }
    }

    /**
     * Exactly one of the two views is visible at a time. View.INVISIBLE keeps the hidden one's
     * space, so the header does not change height when they swap.
     */
    private fun updateSections(isEmptyView: Boolean) {
        binding.headerBlock.sectionsBlock.root.setVisibleIf(isEmptyView, hiddenValue = View.INVISIBLE)
        binding.headerBlock.otherPanel.setVisibleIf(!isEmptyView, hiddenValue = View.INVISIBLE)
    }

    /**
     * Receives orderViewModel.titleMessage as a pair of title and icon. Only whether the icon
     * string is null or empty, or not, picks the drawable. Its content is not read.
     */
    private fun setTitleWithIcon(title: String?, icon: String?) {
        binding.headerBlock.titleField.setStartIconResource(
            when (icon) {
                null -> DrawableRes.withoutText
                "" -> DrawableRes.withoutText
                else -> DrawableRes.withText
            }
        )
        binding.headerBlock.titleField.setText(title)
        // The same title text is also written to the footer's time button.
        binding.footer.bTime.setText(title)
    }

    private fun setCount(count: Int) {
        binding.headerBlock.countView.setCount(count)
    }

    private fun setPaymentInfo(value: PaymentMethodUI) {
        binding.headerBlock.paymentField.setStartIconResource(PaymentIcons.iconRes(value))
        binding.headerBlock.paymentField.setText(PaymentIcons.label(value, stringManager))
    }

    /**
     * Adds two buttons to the payment dialog built by fillDefaultDialog. Each button opens one of
     * the deep links below.
     */
    private fun fillButtons(buttonsBuilder: DialogButtonsBuilder) {
        buttonsBuilder.addButton(resolveString(StringIds.payment)) { openPaymentDeeplink() }
        buttonsBuilder.addDefaultStyleButton(resolveString(StringIds.addBankCard)) { openAddBankCardDeeplink() }
    }

    /**
     * Maps a string id to text with the same rule used throughout: Resource as it is, Remote
     * through toString, anything else as an empty string.
     */
    private fun resolveString(id: Int): String =
        when (val result = stringManager.resolve(StringRequest.ResourceId(id))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }

    private fun openPaymentDeeplink() {
        val context = requireContext()
        // runCatching swallows any exception from startActivity, including the case where no
        // activity handles the URI. The tap then only leaves the log line.
        runCatching {
            context.logInfoWithTag("Deeplink", "String: payment")
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("payment")))
        }
    }

    private fun openAddBankCardDeeplink() {
        val context = requireContext()
        // Same pattern for the add-bank-card link. A failure to start the activity is dropped
        // silently.
        runCatching {
            context.logInfoWithTag("Deeplink", "String: addbankcard")
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("addbankcard")))
        }
    }

    /**
     * Builds the dialog that showAlertCaption shows for a BlankText caption: a resolved title, a
     * resolved message and the two deep-link buttons from fillButtons.
     */
    private fun fillDefaultDialog(dialogBuilder: AlertDialogBuilder) {
        val title = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.paymentDialogTitle))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        dialogBuilder.setTitle(title)
        val message = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.paymentDialogMessage))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        dialogBuilder.setMessage(message)
        dialogBuilder.configureButtons { fillButtons(this) }
    }

    /**
     * Snack for a ContextHint caption. Its text is resolved with the fragment's context and may be
     * null.
     */
    private fun fillContextHintSnack(caption: ContextHint, snack: SnackDatasetBuilder) {
        snack.setMessage(caption.text(requireContext())?.toString())
        snack.setDuration(0)
    }

    /**
     * Snack for a SequenceHint caption, whose text is read directly without a context.
     */
    private fun fillSequenceHintSnack(caption: SequenceHint, snack: SnackDatasetBuilder) {
        snack.setMessage(caption.text?.toString())
        snack.setDuration(0)
    }

    /**
     * Snack for a ContextTitle caption, built like the ContextHint one.
     */
    private fun fillContextTitleSnack(caption: ContextTitle, snack: SnackDatasetBuilder) {
        snack.setMessage(caption.text(requireContext())?.toString())
        snack.setDuration(0)
    }

    internal fun updateRentCarAgreement(isVisible: Boolean) {
        binding.footer.tvRentCarAgreement.isVisible = isVisible
    }

    /**
     * Runs only while the creating flag is true. A false or null flag returns before anything is
     * tracked or changed.
     */
    private fun updateMeetPointsState(isActive: Boolean, offset: Int, matchParent: Boolean) {
        val isCreating = getOrderViewModel().getCreatingLiveData().value
        if (isCreating != true) return
        if (isActive) {
            getAnalytics().trackBrariTix(offset)
        }
        val holder = binding.detailsBlock.routeContainer
        // beginDelayedTransition records the current layout first, so the visibility and margin
        // changes below animate over 150 ms instead of jumping.
        animateTransition(holder)
        binding.content.routeLayout.setVisibleIf(isActive)
        binding.content.routeLayout.setPointState(offset, matchParent)
    }

    /**
     * Observer path for sectionState.dataset. The slide-in runs only when the adapter exists and
     * is still empty and the order date flag is true.
     */
    private fun updateTariffs(dataSet: OrderTariffsDataset?) {
        // A null adapter makes `null == 0` false, so a missing adapter never counts as empty here.
        val wasEmpty = categoriesAdapter?.itemCount == 0
        // Slide the list in when it gets filled for the first time
        if (wasEmpty && getOrderPresenter().getOrderDate().value == true) {
            binding.footer.rvCategories.animate().cancel()
            binding.footer.rvCategories.alpha = 0f
            binding.footer.rvCategories.translationX = dpToPixelsInt(requireContext(), 64).toFloat()
            binding.footer.rvCategories.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(400).start()
        }
        // A null dataset or null categories gives an empty list, so the adapter is cleared rather
        // than left stale.
        categoriesAdapter?.setCategories(dataSet?.categories?.toMutableList() ?: mutableListOf())
        categoriesAdapter?.setSelection(dataSet?.selectedCategory, dataSet?.selectedTariffsIds ?: arrayListOf())
        // The scroll is posted 500 ms later. scrollToSelectedCategory checks again at that time
        // whether the fragment is active and the list is visible.
        binding.footer.rvCategories.postDelayed({ scrollToSelectedCategory() }, 500)
    }

    /**
     * The carriers version of updateTariffs. It shares rvCategories and the same 64dp, 400 ms
     * slide-in.
     */
    private fun updateCarriers(dataSet: OrderPriravikTariffsDataset?) {
        val wasEmpty = carriersAdapter?.itemCount == 0
        // Slide the list in when it gets filled for the first time
        if (wasEmpty && getOrderPresenter().getOrderDate().value == true) {
            binding.footer.rvCategories.animate().cancel()
            binding.footer.rvCategories.alpha = 0f
            binding.footer.rvCategories.translationX = dpToPixelsInt(requireContext(), 64).toFloat()
            binding.footer.rvCategories.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(400).start()
        }
        // A null dataset clears the carriers list. The `true` argument goes unchanged to
        // setTariffs.
        carriersAdapter?.setTariffs(dataSet?.tariffs?.toMutableList() ?: mutableListOf(), true)
        carriersAdapter?.setSelection(dataSet?.selectedTariff, dataSet?.selectedCarrier)
        binding.footer.rvCategories.postDelayed({ scrollToSelectedCarrier() }, 500)
    }

    /**
     * When visible, the panel's alpha is set to the given value. When not visible, the panel is
     * set to gone, which frees its space.
     */
    private fun setBottomPanelAlpha(visible: Boolean, value: Float) {
        if (visible) {
            binding.bottomPanel.root.alpha = value
            binding.bottomPanel.root.setVisible()
        } else {
            binding.bottomPanel.root.setGone()
        }
    }

    private fun animateTransition(group: ViewGroup?) {
        runCatching {
            // Because runCatching is inline, this `return` leaves animateTransition itself. Any
            // exception from beginDelayedTransition is swallowed, and the change then happens
            // without animation.
            group ?: return
            TransitionManager.beginDelayedTransition(group, AutoTransition().setDuration(150L))
        }
    }

    /**
     * Snack for a SequenceWithCount caption whose count is 0. Its action button marks the message
     * as read in the view model.
     */
    private fun configureSequenceSnack(sequence: Caption.SequenceWithCount, fragment: OrderServiceFragment, builder: SnackDatasetBuilder) {
        builder.setMessage(sequence.text?.toString())
        builder.setDuration(0)
        val readLabel = fragment.getStringManager()
            .resolve(StringRequest.ResourceId(StringIds.snackAction))
            .let {
                when (it) {
                    is StringResult.Resource -> it.value
                    is StringResult.Remote -> it.value.toString()
                    else -> ""
                }
            }
        builder.setButton(readLabel) { fragment.getOrderViewModel().markAsRead() }
    }

    /**
     * Snack for a ContextCaption. Its text function is called with the fragment's context, and a
     * null text gives a snack with a null message.
     */
    private fun configureContextSnack(context: OrderServiceFragment, data: Caption.ContextCaption, builder: SnackDatasetBuilder) {
        val text = data.text.invoke(context.requireContext())?.toString()
        builder.setMessage(text)
        builder.setDuration(0)
    }

    /**
     * Snack for a SequenceWithCount caption whose count is null or non-zero. It uses a fixed
     * resolved message instead of the caption's text.
     */
    private fun configureErrorSnack(fragment: OrderServiceFragment, builder: SnackDatasetBuilder) {
        builder.setMessage(
            fragment.getStringManager()
                .resolve(StringRequest.ResourceId(StringIds.errorSnackMessage))
                .let {
                    when (it) {
                        is StringResult.Resource -> it.value
                        is StringResult.Remote -> it.value.toString()
                        else -> ""
                    }
                }
        )
        builder.setDuration(0)
    }

    /**
     * Dialog for a PlainText caption. It has a resolved title, the caption's own text as the
     * message, and the buttons from buildButtons, whose "proceed" button runs onSecondaryAction.
     */
    private fun configureFlagDialog(data: Caption.PlainText, fragment: OrderServiceFragment, dialog: AlertDialogBuilder) {
        dialog.setTitle(
            fragment.getStringManager()
                .resolve(StringRequest.ResourceId(StringIds.flagDialogTitle))
                .let {
                    when (it) {
                        is StringResult.Resource -> it.value
                        is StringResult.Remote -> it.value.toString()
                        else -> ""
                    }
                }
        )
        dialog.setMessage(data.text.toString())
        dialog.buttons { fragment.buildButtons(this) }
    }

    /**
     * Dialog for a NoText caption, reached through fillChoiceDialog. Its positive button applies
     * the order flag, and its cancel button only closes the dialog.
     */
    private fun configureDefaultDialog(fragment: OrderServiceFragment, dialog: AlertDialogBuilder) {
        dialog.setTitle(
            fragment.getStringManager()
                .resolve(StringRequest.ResourceId(StringIds.defaultDialogTitle))
                .let {
                    when (it) {
                        is StringResult.Resource -> it.value
                        is StringResult.Remote -> it.value.toString()
                        else -> ""
                    }
                }
        )
        dialog.setMessage(
            fragment.getStringManager()
                .resolve(StringRequest.ResourceId(StringIds.defaultDialogMessage))
                .let {
                    when (it) {
                        is StringResult.Resource -> it.value
                        is StringResult.Remote -> it.value.toString()
                        else -> ""
                    }
                }
        )
        dialog.buttons { buildDefaultDialogButtons(fragment, this) }
    }

    private fun buildDefaultDialogButtons(fragment: OrderServiceFragment, builder: DialogButtonsBuilder) {
        val okButtonLabel = fragment.getStringManager()
            .resolve(StringRequest.ResourceId(StringIds.defaultDialogPositive))
            .let {
                when (it) {
                    is StringResult.Resource -> it.value
                    is StringResult.Remote -> it.value.toString()
                    else -> ""
                }
            }
        // The OK button starts applyOrderFlag in a coroutine through launchOrderFlag.
        builder.addButton(okButtonLabel) { fragment.launchOrderFlag() }
        val cancelLabel = fragment.getStringManager()
            .resolve(StringRequest.ResourceId(StringIds.dialogCancel))
            .let {
                when (it) {
                    is StringResult.Resource -> it.value
                    is StringResult.Remote -> it.value.toString()
                    else -> ""
                }
            }
        // The cancel button gets no click action, so tapping it only closes the dialog.
        builder.addDefaultStyleButton(cancelLabel)
    }

    private fun launchOrderFlag() {
        launch { getOrderViewModel().applyOrderFlag() }
    }

    /**
     * No scroll happens when the fragment is inactive or the list is hidden. A negative index,
     * meaning nothing is selected, is skipped.
     */
    private fun scrollToSelectedCategory() {
        if (!isActive || !binding.footer.rvCategories.isVisible) return
        categoriesAdapter?.getSelectedCategoryIndex()?.takeIf { it >= 0 }?.let {
            binding.footer.rvCategories.smoothScrollToPosition(it)
        }
    }

    /**
     * Carriers version of the delayed scroll, with the same guards and the same skipping of a
     * negative index.
     */
    private fun scrollToSelectedCarrier() {
        if (!isActive || !binding.footer.rvCategories.isVisible) return
        carriersAdapter?.indexOfSelectedTariff?.takeIf { it >= 0 }?.let {
            binding.footer.rvCategories.smoothScrollToPosition(it)
        }
    }

    private var requiredProfileLauncher: ActivityResultLauncher<Intent>? = null
    private val optionsViewModel by viewModels<OrderTariffsViewModel>()
    private val mapOptionsViewModel by viewModels<MapOptionsViewModel>()
    private val addressRepoLazy = viewModels<OrderJointTripsViewModel>()
    private val addressesLazy = viewModels<AddressesViewModel>()
    /**
     * Built lazily on first access, which happens in initObservers when its dialogResult is
     * observed. requireContext is therefore read at that moment.
     */
    private val dialogHelper by lazy { DialogHelper(requireContext()) }

    /**
     * Splits a pair into the title and the icon for setTitleWithIcon.
     */
    private fun applyHeaderText(value: Pair<String, String>) {
        setTitleWithIcon(value.first, value.second)
    }

    /**
     * Observer of the distinct warning values. The container is made visible before the action
     * button is bound. The three callbacks only report the button taps to the presenter.
     */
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

    /**
     * Reached from the footer's order button when canCreateOrder is true. A null authorized value
     * counts as not signed in.
     */
    private fun createOrderOrGoToLogin() {
        if (getOrderViewModel().authorized.value ?: false) {
            // The presenter is told before the create request starts, so tracking records the
            // attempt even if creation fails.
            getPresenter().onCreateOrder(true)
            launch {
                getOrderViewModel().createOrder()
            }
            return
        }
        // Without authorisation LoginActivity opens. A successful login comes back through
        // handleRefreshResult, not by creating the order automatically.
        getPresenter().onLoginRequested()
        loginLauncher?.launch(LoginActivity.createIntent(requireActivity()))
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

    /**
     * The "proceed" action of buildButtons. It runs ApplyFlagCoroutine in the fragment's scope.
     */
    private fun onSecondaryAction() {
        launch {
            ApplyFlagCoroutine(this@OrderServiceFragment).run()
        }
    }

    /**
     * Dialog for a ContextSubtitle caption. Its text function is called with the context, and its
     * buttons come from buildRetryButtons.
     */
    private fun buildErrorDialog(
        data: Caption.ContextSubtitle,
        dialog: AlertDialogBuilder
    ) {
        dialog.setMessage(data.text.invoke(requireContext()).toString())
        dialog.buttons(this::buildRetryButtons)
    }

    /**
     * The positive button is labelled with the close string and has no action. The negative button
     * is labelled with the retry string and selects route item 0 through resetRouteSelection.
     */
    private fun buildRetryButtons(buttons: DialogButtonsBuilder) {
        val closeText = stringManager.get(StringRequest.ResourceId(StringIds.close))
        buttons.positiveButton(
            when (closeText) {
                is StringResult.Resource -> closeText.value
                is StringResult.Remote -> closeText.value.toString()
                else -> ""
            }
        )
        val retryText = stringManager.get(StringRequest.ResourceId(StringIds.retry))
        buttons.negativeButton(
            when (retryText) {
                is StringResult.Resource -> retryText.value
                is StringResult.Remote -> retryText.value.toString()
                else -> ""
            },
            onClick = this::resetRouteSelection
        )
    }

    /**
     * The positive button is labelled "cancel" and has no action. The negative button is labelled
     * "proceed" and runs onSecondaryAction. Both the PlainText caption dialog and the
     * OrderEvent.Dialog use this pair.
     */
    private fun buildButtons(buttons: DialogButtonsBuilder) {
        val cancelText = stringManager.get(StringRequest.ResourceId(StringIds.cancel))
        buttons.positiveButton(
            when (cancelText) {
                is StringResult.Resource -> cancelText.value
                is StringResult.Remote -> cancelText.value.toString()
                else -> ""
            }
        )
        val proceedText = stringManager.get(StringRequest.ResourceId(StringIds.proceed))
        buttons.negativeButton(
            when (proceedText) {
                is StringResult.Resource -> proceedText.value
                is StringResult.Remote -> proceedText.value.toString()
                else -> ""
            },
            onClick = this::onSecondaryAction
        )
    }

    private fun resetRouteSelection() {
        routeAdapter?.notifyItemSelected(0)
    }

    /**
     * Observer of calculateDataset. The presenter receives the current route points first, then
     * the views show the remaining trip and the price.
     */
    private fun updateRoute(route: CalculateDataset?) {
        getPresenter().onRouteChanged(getOrderViewModel().createRouteDataSource().getPoints())
        updateRoutePoints(route)
    }

    /**
     * Every caption, including null, is reported to the presenter first. Only the listed types
     * produce any UI, and null or any other type stops there.
     */
    private fun handleCaption(caption: Caption?) {
        getPresenter().onCaption(caption)
        // `when` takes the first matching `is` branch, so a caption that matches two branches is
        // handled by the earlier one. In each handleOrderError branch the smart cast picks the
        // overload for that caption type.
        when (caption) {
            is Caption.PlainText -> showPlainText(caption)
            is Caption.ContextCaption -> showContextCaption(caption)
            is Caption.ContextSubtitle -> showContextSubtitle(caption)
            is Caption.ContextTitle -> showContextTitle(caption)
            is Caption.ContextHint -> showContextHint(caption)
            is Caption.SequenceValue -> handleOrderError(caption)
            is Caption.SequenceHint -> handleOrderError(caption)
            is Caption.SequenceWithCount -> handleOrderError(caption)
            is Caption.ServiceOptions -> handleOrderError(caption)
            is Caption.BlankText -> showAlertCaption(caption)
            is Caption.NoText -> showChoiceCaption(caption)
            is Caption.ContextMessage -> showSnack { setupCaptionSnack(caption) }
            is Caption.IntegerHint -> handleOrderError(caption)
            else -> {}
        }
    }

    private fun onArrivalState(state: DriverArrivalState?) {
        applyDriverArrivalState(state)
    }

    /**
     * Receives orderViewModel.mapMarkerActiveState. The screen opens with the mapped missing
     * fields, or with null when no info came, and its result goes to handleProfileResult.
     */
    private fun openRequiredProfile(info: MandatoryProfileFieldInfo?) {
        profileLauncher?.launch(
            RequiredProfileActivity.createIntent(
                requireContext(),
                if (info != null) ProfileFieldMapper.map(info) else null
            )
        )
    }

    private fun applyDriverArrivalState(state: DriverArrivalState?) {
        // An active order changes nothing in the presenter; every other state, including null,
        // refreshes it.
        if (state !is DriverArrivalState.ActiveState) {
            // The empty state resets the arrival time to -1 before the presenter refreshes.
            if (state == DriverArrivalState.EmptyState) {
                getPresenter().setDriverArrivalTime(-1)
            }
            getPresenter().onDriverArrivalStateChanged()
        }
        (activity as? OrderConfirmationV2Coordinator)?.onStateChanged(state)
    }

    /**
     * Receives checkOrderResult. The bank-card screen opens only when bankCardRequired is
     * explicitly true. Requirements with bankCardRequired false and allowSkipRequiredInfo true
     * open CPFActivity with true. Both results go to handleSnackResult.
     */
    private fun openIdentityConfirmation(requirements: IdentityRequirements?) {
        identityLauncher?.launch(
            if (requirements != null && requirements.bankCardRequired == true) {
                ConfirmIdentityActivity.createIntent(requireContext(), requirements)
            } else {
                // With no requirements at all, the CPF screen opens with allowSkipRequiredInfo set
                // to false.
                CPFActivity.createIntent(requireContext(), requirements?.allowSkipRequiredInfo ?: false)
            }
        )
    }

    /** The quick addresses of the route, as OrderDataCollector hands them on. */
    internal fun onBraroTorState(state: BraroTorState) = showQuickAddresses(state)

    /**
     * While loading, the shimmer block shows and the list hides. When loading ends, the reverse
     * happens. The adapter receives the addresses in both cases.
     */
    private fun showQuickAddresses(state: BraroTorState) {
        binding.detailsBlock.addresses.root.visibility = if (state.isLoading) View.VISIBLE else View.GONE

        binding.detailsBlock.rvQuickAddresses.visibility = if (state.isLoading) View.GONE else View.VISIBLE
        adapter.setItems(state.addresses)

        // The frame collapses only when the list is empty and loading has finished. While loading
        // with an empty list, the presenter is still told a size of 0 and the frame expands to
        // show the shimmer.
        if (state.addresses.isEmpty() && !state.isLoading) {
            hideQuickAddresses()
        } else {
            getPresenter().onQuickAddressesShown(state.addresses.size)
            expandQuickAddresses()
        }
    }

    /**
     * Writes the address into the details block's address input. A null name clears it.
     */
    private fun setAddressText(name: String?) {
        binding.detailsBlock.addressField.addressInput.setText(name)
    }

    private val addressRepo: OrderJointTripsViewModel
        get() = addressRepoLazy.value

    private val addresses: AddressesViewModel
        get() = addressesLazy.value

    /**
     * Collapses only from VISIBLE. The frame shrinks from 48dp to 0 over 150 ms.
     */
    private fun hideQuickAddresses() {
        if (binding.detailsBlock.flQuickAddresses.visibility == View.VISIBLE) {
            val initHeight = dpToPixelsInt(requireContext(), 48)
            val finalHeight = 0
            val duration = 150L
            val animator = HeightAnimator.animateHeight(
                binding.detailsBlock.flQuickAddresses,
                initHeight,
                finalHeight,
                duration,
                onEnd = { hideQuickAddressesFrame() }
            )
            animator.start()
        }
    }

    /**
     * The activity's bottom bar is shown again before this screen is popped off the back stack.
     */
    private fun onServiceClosed(unit: Unit?) {
        (activity as? BaseActivity2)?.setBottomBarVisible(true)
        fragmentRouter.close(this)
    }

    private fun hideQuickAddressesFrame() {
        binding.detailsBlock.flQuickAddresses.visibility = View.INVISIBLE
    }

    /**
     * Runs on every scroll of the details scroll view while the fragment is resumed, and once from
     * initObservers to set the starting state.
     */
    private fun onContentScrolled() {
        val dimension = requireContext().resources.getDimension(Dimens.scrollShadowOffset)
        // Scroll progress towards the threshold, capped at 1
        val fraction = if (binding.detailsBlock.scrollView.scrollY < dimension) {
            // For example, with a threshold of 100 px, a scrollY of 25 gives 0.25, and a scrollY
            // of 150 gives 1.0 through the else branch.
            binding.detailsBlock.scrollView.scrollY / dimension
        } else {
            1.0f
        }
        // When toolbarOverlay is true, the activity's toolbar fades with the scroll fraction and
        // the fragment's own toolbar shadow is left alone. A null flag counts as false.
        if (getOrderViewModel().toolbarOverlay.value ?: false) {
            val host = requireActivity() as? ToolbarHost
            if (host != null) {
                host.setToolbarVisible(true)
                host.setToolbarAlpha(fraction)
            }
            return
        }
        // Outside overlay mode the shadow is zero at the very top and grows with the fraction once
        // the content has moved.
        updateToolbarShadow(binding.detailsBlock.scrollView.scrollY != 0, fraction)
    }

    private var orderLauncher: ActivityResultLauncher<Intent>? = null

    /** Whether onCreateView changed the status bar window flags for the current view. */
    private var statusBarAdjusted = false

    /**
     * Called from onCreateView after the binding is inflated and before the view models are
     * initialised. Every observer uses viewLifecycleOwner, so they stop with the view and are set
     * up again with the next view.
     */
    private fun initObservers() {
        // The listener is called once by hand, so the toolbar state matches the starting scroll
        // position before the first real scroll.
        scrollListener.onScrollChanged()
        binding.content.rpvFrom.setPreLayoutChangesListener { onFromPointPreLayout() }
        binding.content.rpvTo.setPreLayoutChangesListener { onToPointPreLayout() }
        // Not filtered by distinctUntilChanged, so the same message emitted twice shows two
        // snacks.
        orderViewModel.snackMessage.observe(
            viewLifecycleOwner
        ) { message: String -> showSnackMessage(message) }
        // distinctUntilChanged means selecting the same index again does not call
        // handlePointChanged a second time.
        orderViewModel.setStat
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { index: Int? -> handlePointChanged(this, index) }
        // Each validation message opens showErrorDialog with the message placed into the resolved
        // format.
        orderViewModel.validationMessage.observe(
            viewLifecycleOwner
        ) { message: String -> showMessageDialog(message) }

        // onAttach runs before onCreateView, so addressPickerLauncher is already registered when
        // it is handed over here.
        RoutePointsHelper.setupPointViews(
            requireActivity(),
            stringManager,
            this,
            this,
            childFragmentManager,
            addressPickerLauncher,
            binding.content.rpvFrom,
            binding.content.rpvTo,
            viewModel = routeViewModel,
            routePointListener = object : RoutePointsHelper.RoutePointListener {
                override fun onClearRequested() {
                    routePointsScreen.onClearRequested()
                }

                override fun onCommentClick(pointIndex: Int) {
                    routeScreen.onCommentClick(pointIndex)
                }

                override fun onPointSelected(pointIndex: Int) {
                    routeScreen.onPointSelected(pointIndex)
                }

                override fun onEnabledChanged(enabled: Boolean) {
                    routePointsScreen.onEnabledChanged(enabled)
                }

                // mapNotNull drops points without pointData, so the list passed on can be shorter
                // than the route while `index` is passed unchanged.
                override fun openEditPointScreen(index: Int, hint: String?) {
                    routeScreen.openEditPointScreen(
                        orderViewModel.createRouteDataSource().getPoints().mapNotNull { it.pointData },
                        index,
                        hint
                    )
                }

                override fun onDone() {
                    routeScreen.onDone()
                }

                override fun onDismiss() {
                    routeScreen.onDismiss()
                }

                override fun changePointComment(pointIndex: Int, comment: String) {
                    routeScreen.changePointComment(comment)
                }

                // Takes a snapshot of the route's points and its current index before a change,
                // tagged with this fragment's name.
                override fun onBeforeChange() {
                    routeScreen.onBeforeChange(
                        orderViewModel.routeData.points.map { it.point },
                        orderViewModel.routeData.currentIndex,
                        "OrderServiceFragment"
                    )
                }
            }
        )
        // The returned adapter serves the additional stops and is kept in routeAdapter, which
        // caption handlers later use to select items.
        routeAdapter = RoutePointsHelper.setupNonRoutePoints(
            requireActivity(),
            stringManager,
            this,
            childFragmentManager,
            addressPickerLauncher,
            binding.content.additionalPoints,
            routeViewModel,
            object : RoutePointsHelper.RoutePointListener {
                override fun onSearchRequested() {
                    routeScreen.onSearchRequested()
                }

                override fun onEnabledChanged(enabled: Boolean) {
                    routePointTracker.onEnabledChanged(enabled)
                }

                override fun openEditPointScreen(index: Int, hint: String?) {
                    routeScreen.openEditPointScreen(
                        orderViewModel.createRouteDataSource().getPoints().mapNotNull { it.pointData },
                        index,
                        hint
                    )
                }
            }
        )

        // Loading of the route maps to animateChildren through setRouteLoading and
        // onAnimateChildrenChanged.
        orderViewModel.routeLoading.observe(
            viewLifecycleOwner
        ) { loading: Boolean -> setRouteLoading(loading) }
        // Receives a pair of count and animate flag, which onCounterChanged turns into the
        // joint-trips button state.
        addressRepo.addressState.distinctUntilChanged().observe(
            viewLifecycleOwner
        ) { data -> onAddressStateChanged(data) }
        addresses.selectedAddress.distinctUntilChanged()
            .observe(viewLifecycleOwner) { address -> onAddressChanged(address) }
        // Every lifecycle event of the view is passed to sectionState first and then to
        // orderViewModel, together with the context.
        viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                sectionState.onLifecycleEvent(event)
                orderViewModel.onLifecycleEvent(requireContext(), event)
            }
        })

        // Keeps the content above the footer
        binding.footer.clFooter.doOnLayout {
            // The padding is the footer's full outer height. A 120 px footer with 8 px top and
            // bottom margins and 4 px top and bottom padding gives 144 px. doOnLayout runs once,
            // so later footer size changes do not update it.
            binding.content.clContent.setPaddingBottom(
                binding.footer.clFooter.measuredHeight +
                    binding.footer.clFooter.marginTop +
                    binding.footer.clFooter.marginBottom +
                    binding.footer.clFooter.paddingTop +
                    binding.footer.clFooter.paddingBottom
            )
        }

        binding.toolbar.toolbar.setupNavigationIcon(requireContext())
        binding.toolbar.toolbar.setNavigationOnClickListener { view: View? -> onNavigationClick(view) }
        // options flows through updateOptions, onOptionsChanged and bindOptions to showOptions.
        orderViewModel.options.distinctUntilChanged().observe(
            viewLifecycleOwner
        ) { result -> updateOptions(result) }

        // One listener serves both option lists. A toggled option is tracked and then updated,
        // while a value change goes to applyUrgencyOption.
        val listener = object : OptionsListView.OptionChangeListener {
            override fun onOptionUpdated(option: Option) {
                serviceAnalytics.trackChangeOption(option)
                orderViewModel.updateOption(option)
            }

            override fun onOptionValueChanged(option: Option, value: String?) {
                orderViewModel.applyUrgencyOption(option, value)
            }
        }
        binding.content.olvOptions.setOptionChangedListener(listener)
        binding.content.olvExtraOptions.setOptionChangedListener(listener)

        val commentView = binding.content.orderDetails.etComment
        // The first watcher saves the comment through OrderServiceSaveCoroutine once typing pauses
        // for 1000 ms.
        commentView.addTextChangedListener(
            DebounceTextWatcher(1000L, null) { text: String -> launch { OrderServiceSaveCoroutine(this@OrderServiceFragment, text).run() } }
        )
        // The second watcher tracks every change of the comment at once, independent of the
        // debounced save.
        commentView.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    wishTracker.trackWishInput(editable?.toString() ?: "")
                }
            })

        val phoneView = binding.content.orderDetails.etPhone
        // The debounced watcher stores the other person's phone 1000 ms after typing stops. Text
        // set by code, such as a picked contact, passes through it too.
        phoneView.addTextChangedListener(
            DebounceTextWatcher(1000L, null) { text: String -> orderViewModel.setOtherPhone(text) }
        )
        phoneView.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    otherPhoneAnalytics.trackPhoneInput(s?.toString() ?: "")
                }

                override fun afterTextChanged(editable: Editable?) {
                }
            })
        // Only gaining focus on an empty phone field has any effect (see onPhoneFocusChanged).
        phoneView.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
            onPhoneFocusChanged(phoneView, view, hasFocus)
        }

        val chooseContactView = binding.content.orderDetails.bChooseContact
        // The contact button is shown only when the debug flag is explicitly true. A null flag
        // hides it.
        chooseContactView.visibleIf(debugManager.getFlag(FeatureFlags.ChooseContact) ?: false)
        chooseContactView.setOnClickListener { view: View? -> pickContact(view) }

        val layout = binding.content.orderDetails.tilPhone
        layout.setVisible()
        // The end icon opens the contact picker through onPhoneEndIconClick and onOtherPhoneClick.
        layout.setEndIconOnClickListener { view: View? -> onPhoneEndIconClick(view) }
        // The quick-address list uses the adapter created with the fragment, so clicks go to
        // selectBraroTor.
        binding.content.rvQuickAddresses.setAdapter(adapter)
        binding.content.rvQuickAddresses.setLayoutManager(
            LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )
        )
        binding.content.rvQuickAddresses.addItemDecoration(
            PaddingItemDecoration(
                1,
                requireContext().dpToPixelsInt(16),
                requireContext().dpToPixelsInt(16)
            )
        )
        binding.content.rvQuickAddresses.addItemDecoration(
            GravityItemDecoration(
                requireContext().dpToPixelsInt(16), Gravity.END
            )
        )
        // The quick-address shimmer is filled with placeholder items and laid out horizontally, to
        // match the list it stands in for.
        binding.content.quickAddressesShimmer
            .root
            .inflatePlaceholders(7, 3, binding.content.quickAddressesShimmer.llItems)
        binding.content.quickAddressesShimmer.llItems
            .setOrientation(RecyclerView.HORIZONTAL)

        // Taps closer than 1000 ms apart are ignored by DebouncedClickListener. Each accepted tap
        // opens the joint trips in a coroutine.
        binding.bottomPanel.jointTrips.setButtonClickListener(object : DebouncedClickListener(1000L) {
            override fun handleClick(view: View) {
                this@OrderServiceFragment.launch { onConfirmButtonClick() }
            }
        })
        binding.footer.bDetails.setOnDebouncedClickListener { view: View? -> onLaunchClick(view) }
        binding.footer.bDetailsShimmer.setShimmerPlaceholder(requireContext())
        binding.footer.bPaymentShimmer.setShimmerPlaceholder(requireContext())
        binding.footer.bPayment.setOnDebouncedClickListener { view: View? -> onSecondaryClick(view) }
        binding.footer.bTime.setOnDebouncedClickListener { view: View? -> onTimeClick(view) }
        binding.footer.rvCategories.getRecycledViewPool().setMaxRecycledViews(0, 0) // disable recycling
        // setupRecycler attaches the carriers or the categories adapter, depending on the build
        // configuration, before the layout manager and decorations are added.
        setupRecycler(binding.footer.rvCategories)
        binding.footer.rvCategories.setLayoutManager(
            LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )
        )
        binding.footer.rvCategories.addItemDecoration(
            PaddingItemDecoration(
                1,
                requireContext().dpToPixelsInt(16),
                requireContext().dpToPixelsInt(16)
            )
        )
        // The categories shimmer gets its own placeholders. sectionState.loading toggles it below.
        binding.footer.categoriesShimmer
            .root
            .inflatePlaceholders(3, 5, binding.footer.categoriesShimmer.llItems)
        binding.footer.categoriesShimmer
            .llItems
            .setOrientation(RecyclerView.HORIZONTAL)
        binding.footer
            .tvRentCarAgreement
            .setText(R.string.rent_car_agreement)
        // The footer's order button starts without highlight.
        binding.footer.bOrder.setHighlighted(false)
        binding.footer.bOrder
            .setCallbacks(object : PriceTextAccentButton.PriceActionCallbacks {
                // Every tap is tracked. When canCreateOrder is true, creation is tracked and
                // createOrder checks for a login. Otherwise, including when the flag is null, the
                // order is only refreshed.
                override fun onPrimaryAction() {
                    routeScreen.onOrderClick()
                    if (orderViewModel.canCreateOrder.value ?: false) {
                        routeScreen.onCreateOrder()
                        createOrder()
                        return
                    }
                    refresh()
                }

                // Price details open only when a calculation exists, the button is not showing its
                // placeholder, and there are price details. Any other case ignores the tap.
                override fun onAlternateAction() {
                    routeScreen.onPriceClick()
                    val params = orderViewModel.calculateDataset.value
                    if (params != null) {
                        if (binding.footer.bOrder.isPlaceholderVisible()) return
                        if (params.priceDetails.isEmpty()) return  // in case there are no any data
                        val priravikDialog =
                            PriceDetailsPanel.newInstance(
                                PriceDetailsListener(this@OrderServiceFragment),
                                getString(R.string.price_details),
                                routeScreen.priceDetailsParams
                            )
                        priravikDialog.showDialog(childFragmentManager, "price_details")
                    }
                }
            })
        // Removing the movement method makes the agreement text one plain click target for the
        // debounced listener.
        binding.footer.tvRentCarAgreement.setMovementMethod(null)
        binding.footer.tvRentCarAgreement
            .setOnDebouncedClickListener { view: View? -> onShareClick(view) }

        // Each dialog result text is shown as a snack.
        dialogHelper.dialogResult.observe(viewLifecycleOwner, ::onDialogResult)
        // A selected point opens its meet-points panel through onRoutePointCommentRequested.
        orderViewModel.selectedPoint
            .observe(viewLifecycleOwner) { index: Int -> onSelectedPointChanged(index) }
        // The four waitingState sources drive the footer's details and payment buttons and their
        // shimmers.
        waitingState.firstActionVisible
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { visible: Boolean -> setFirstActionVisible(visible) }
        orderViewModel.routeCount
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { count: Int -> updateRouteLabel(count) }
        waitingState.secondActionVisible
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { visible: Boolean -> setSecondActionVisible(visible) }
        waitingState.firstActionState
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { state -> setFirstActionState(state) }
        waitingState.secondActionState
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { state ->
                setSecondActionState(state)
            }
        orderViewModel.canCreateOrder
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { canCreate: Boolean -> onCanCreateOrderChanged(canCreate) }
        orderViewModel.currentPoint
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { point -> onCurrentPointChanged(point) }
        orderViewModel.summaryLoading
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { loading: Boolean -> setSummaryLoading(loading) }
        orderViewModel.countryCode
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { cityName: String -> updateTitle(this, cityName) }
        orderViewModel.summary
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { data ->
                setData(
                    data
                )
            }
        orderViewModel.routeInfo
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { data ->
                showRouteInfo(
                    data
                )
            }
        orderViewModel.mapProgress
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { visible: Boolean -> setMapProgress(visible) }
        orderViewModel.selectedPaymentMethod
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { paymentMethod ->
                onPaymentChanged(
                    this, paymentMethod
                )
            }
        orderViewModel.titleMessage
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { message -> setTitleMessage(message) }
        orderViewModel.priceProgress
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { progress: Boolean -> setPriceProgress(progress) }
        // Not filtered by distinctUntilChanged, so every emission rebinds the bottom panel's
        // payment button. A null value is ignored there.
        orderViewModel.priceDetails
            .observe(viewLifecycleOwner) { methods ->
                updatePaymentMethods(
                    methods
                )
            }
        orderViewModel.driverArrivalState
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { state -> onArrivalState(state) }
        // Captions are not filtered, so the same caption emitted twice opens its dialog or snack
        // twice.
        orderViewModel.messageCaption.observe(viewLifecycleOwner) { caption -> handleCaption(caption) }
        // Every calculation result, repeated ones included, updates the presenter's route and the
        // price views.
        orderViewModel.calculateDataset.observe(viewLifecycleOwner) { route -> updateRoute(route) }
        orderViewModel.warning.distinctUntilChanged().observe(viewLifecycleOwner) { warning -> setupWarningButtons(warning) }
        // Each stops emission redraws the additional points (see onRouteOptionsChanged).
        orderViewModel.stops.observe(viewLifecycleOwner) { stops -> onRouteOptionsChanged(stops) }
        sectionState.dataset.distinctUntilChanged().observe(viewLifecycleOwner) { dataset -> onTariffsSelected(dataset) }
        sectionState.priravikDataset.distinctUntilChanged().observe(viewLifecycleOwner) { dataset -> onPriravikTariffsSelected(dataset) }
        // The tariffs' shimmer stands in for the list while the tariffs load.
        sectionState.loading.observe(viewLifecycleOwner) { loading -> binding.footer.categoriesShimmer.root.isVisible = loading }
        // Only a non-null ActiveState starts StartOrderCreatingDelay (see onOrderCreated).
        orderViewModel.orderCreated
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { result -> onOrderCreated(result) }
        orderViewModel.mapMarkerActiveState
            .observe(viewLifecycleOwner) { event -> openRequiredProfile(event) }
        // Identity requirements pick the bank-card or the CPF screen in openIdentityConfirmation.
        orderViewModel.checkOrderResult
            .observe(viewLifecycleOwner) { event -> openIdentityConfirmation(event) }
        // The value is a country prefix that changeCardActionState writes into an empty phone
        // field.
        orderViewModel.cardActionState.observe(viewLifecycleOwner) { input: String? ->
            changeCardActionState(
                input
            )
        }
        // Each map-ready event starts ServiceLoadingCoroutine.
        cardHelper.bindingFinished.observe(viewLifecycleOwner) { onCardBindingFinished() }

        // flowWithLifecycle collects only while the view is at least STARTED and starts again on
        // the next start. collectLatest cancels the handling of a status when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            routeViewModel.quickAddresses
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collectLatest { status -> OrderDataCollector(this@OrderServiceFragment)(status) }
        }
    }

    private lateinit var orderViewModel2: Lazy<OrderServiceViewModel>

    /**
     * The JVM name keeps this function apart from the getter that the delegated routeViewModel
     * property produces.
     */
    @JvmName("serviceRouteViewModel") private fun getRouteViewModel(): OrderRoutePointsViewModel = routeViewModel
    private fun getOrderViewModel(): OrderServiceViewModel = orderViewModel
    private fun getOrderServiceTracker(): OrderServiceTracker = serviceAnalytics
    /**
     * The JVM name keeps this function apart from getOtherPhoneAnalytics(), the getter of the
     * public lateinit otherPhoneAnalytics field.
     */
    @JvmName("serviceOtherPhoneAnalytics") private fun getOtherPhoneAnalytics(): OtherPhoneTracker = otherPhoneAnalytics
    private val wishTracker: WishTracker
        get() = eopAnalytics


    /**
     * The remaining trip falls back to 0 time and 0 distance when there is no dataset.
     */
    private fun updateRoutePoints(dataset: CalculateDataset?) {
        binding.detailsBlock.secondPoint.setRemainingTrip(
            dataset?.timeToArrival ?: 0,
            dataset?.orderDistance ?: 0f
        )
        // The price stays hidden while calculateEnabled is true, or when the dataset does not
        // explicitly report hasPrice, which includes a null dataset.
        if (getOrderViewModel().calculateEnabled.value == true || dataset?.hasPrice != true) {
            binding.headerBlock.priceButton.setPriceVisible(false)
            return
        }
        binding.headerBlock.priceButton.setPriceVisible(true)
        if (dataset != null) {
            binding.headerBlock.priceButton.setPriceTitleText(
                dataset.priceTitle ?: getString(R.string.price_title)
            )
            binding.headerBlock.priceButton.setPriceSubtitleText(dataset.priceSubtitle)
            // The layout changes depending on whether there are price details to open.
            binding.headerBlock.priceButton.updatePriceLayout(dataset.priceDetails.isNotEmpty())
        } else {
            binding.headerBlock.priceButton.setPriceTitleText(getString(R.string.price_title))
            binding.headerBlock.priceButton.setPriceSubtitleText(null)
        }
    }

    private fun showContextCaption(caption: Caption.ContextCaption) {
        showSnack { configureContextSnack(this@OrderServiceFragment, caption, this) }
    }

    /**
     * BlankText caption. The dialog is skipped when the activity is missing or finishing, like the
     * other caption dialogs.
     */
    private fun showAlertCaption(caption: Caption.BlankText) {
        if (activity?.takeIf { it.isFinishing.not() } == null) return
        val dialog = defaultDialog { fillDefaultDialog(this) }
        dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    private fun showContextHint(caption: Caption.ContextHint) {
        showSnack { fillContextHintSnack(caption, this) }
    }

    private fun showContextTitle(caption: Caption.ContextTitle) {
        showSnack { fillContextTitleSnack(caption, this) }
    }

    /**
     * NoText caption, shown through configureDefaultDialog.
     */
    private fun showChoiceCaption(caption: Caption.NoText) {
        if (activity?.takeIf { it.isFinishing.not() } == null) return
        val dialog = defaultDialog { fillChoiceDialog(this@OrderServiceFragment, this) }
        dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    /**
     * PlainText caption, whose text becomes the message of the flag dialog.
     */
    private fun showPlainText(caption: Caption.PlainText) {
        if (activity?.takeIf { it.isFinishing.not() } == null) return
        val dialog = defaultDialog { configureFlagDialog(caption, this@OrderServiceFragment, this) }
        dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    /**
     * ContextSubtitle caption, shown with the retry buttons.
     */
    private fun showContextSubtitle(caption: Caption.ContextSubtitle) {
        if (activity?.takeIf { it.isFinishing.not() } == null) return
        val dialog = defaultDialog { buildErrorDialog(caption, this) }
        dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    internal val orderViewModel by viewModels<OrderServiceViewModel>()

    /**
     * updateState is the private extension near the end, which ignores its receiver and resets the
     * analytics state with working false and addInWork true.
     */
    private fun updateSharedState() {
        sharedViewModel.updateState(false, true)
    }

    /**
     * The link is applied only when the fragment is active and `condition` holds. Otherwise it is
     * posted again with the same condition and delay, so a link waits until the screen can take
     * it. The first call uses alwaysTrue and a delay of 0.
     */
    private fun processDeepLink(action: String, uri: Uri?, condition: () -> Boolean = ::alwaysTrue, delay: Long = 0L) {
        if (isActive() && condition()) {
            when (action) {
                "account" -> {
                }
                "tariff" -> {
                    val tariffsRoot = binding.footer.categoriesShimmer.root
                    // While the tariffs' shimmer shows, or tariffs are unavailable, the link is
                    // queued again until isTariffsReady() holds.
                    if (tariffsRoot.visibility != View.VISIBLE) {
                        if (orderViewModel.tariffsAvailable.value ?: false) {
                            hideKeyboard(binding.headerBlock.bottomPanel)
                            launch {
                                if (!orderViewModel.hasTariffs()) {
                                    orderViewModel.loadTariffs(null)
                                }
                                val tariff = tariffsInteractor.getTariff(uri)
                                if (tariff != null) {
                                    // The categories adapter's listener handles the selection. A
                                    // null adapter, a null listener or an unmatched tariff does
                                    // nothing.
                                    tariffsAdapter?.listener?.onTariffSelected(tariff)
                                }
                            }
                            return
                        }
                    }
                    // This call usually finds isTariffsReady false at once and falls to the
                    // delayed post, so the link is checked again every second until the tariffs
                    // are ready.
                    processDeepLink(action, uri, { isTariffsReady() }, 1000L)
                    return
                }
                "payment" -> {
                    // A missing or non-numeric "id", such as "abc", gives null through
                    // runCatching. Only then does this branch act.
                    val paymentId = runCatching { uri?.getQueryParameter("id")?.toInt() }.getOrNull()
                    if (paymentId == null) {
                        // While the payment shimmer is visible and not fully transparent, the link
                        // waits for isPaymentShimmerHidden and is checked again every second.
                        if (binding.footer.bPaymentShimmer.visibility == View.VISIBLE &&
                            binding.footer.bPaymentShimmer.alpha != 0f
                        ) {
                            processDeepLink(action, uri, { isPaymentShimmerHidden() }, 1000L)
                            return
                        }
                        binding.footer.bPayment.callOnClick()
                    }
                    // A link that carries a numeric id returns here without acting.
                    return
                }
                "time" -> {
                    // A hidden time button drops the link without a retry.
                    if (binding.footer.bTime.visibility == View.VISIBLE) {
                        binding.footer.bTime.callOnClick()
                    }
                    return
                }
                "addbankcard" -> {
                }
                else -> {
                    // Unknown actions only reload the order for the current context.
                    launch {
                        orderViewModel.loadOrderForContext(requireContext())
                    }
                    return
                }
            }
            // "account" and "addbankcard" open the payment account screen once payment data is shown
            val shimmer = binding.footer.bPaymentShimmer
            if (orderViewModel.selectedPaymentMethod.value != null &&
                (shimmer.visibility != View.VISIBLE || shimmer.alpha == 0f)
            ) {
                // The link's URI is attached to the payment account intent, so that screen can
                // read it.
                val intent = PaymentAccountActivity.createIntent(requireContext(), true)
                intent.data = uri
                startActivity(intent)
                return
            }
            // Without a payment method, or while the shimmer is still showing, the link waits for
            // both conditions and is checked again every second.
            processDeepLink(action, uri, {
                orderViewModel.selectedPaymentMethod.value != null && isPaymentShimmerHidden()
            }, 1000L)
            return
        }
        // The screen is not ready for this link yet, try again later
        binding.detailsBlock.contentScroll.postDelayed({ processDeepLink(action, uri, condition, delay) }, delay)
    }

    /**
     * A dialog event is shown only while the activity exists and is not finishing. Its buttons
     * come from buildButtons.
     */
    private fun showDialogEvent(event: OrderEvent.Dialog) {
        if (activity?.takeUnless { it.isFinishing } != null) {
            val dialog = defaultDialog { setupDialog(event, this) }
            dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    /**
     * Receives ScreenState.isLoading through render. true shows the placeholder and the header
     * titles, hides the status block and adds bottom padding. false does the reverse and removes
     * the padding.
     */
    private fun onLoadingChanged(loading: Boolean) {
        if (loading) {
            (requireActivity() as? ControlPanel?)?.setEnabled(true)
            (requireActivity() as? ControlPanel?)?.setProgress(0f)

            binding.statusBlock.root.setInvisible()
            binding.overlayView.setInvisible()

            binding.detailsBlock.detailsContent.setVisibleIf(false)
            binding.detailsBlock.detailsPlaceholder.setVisibleIf(true)

            binding.headerBlock.headerTitle.setVisible()
            binding.headerBlock.headerSubtitle.setVisible()

            // The padding comes from a dimension resource and is cut to whole pixels.
            binding.headerBlock.bottomPanel.setPaddingBottom(
                requireContext().resources.getDimension(R.dimen.order_bottom_padding).toInt()
            )

            (requireActivity() as? MainFlagsCallback)?.setFlags(true, false)
        } else {
            (requireActivity() as? ControlPanel?)?.setEnabled(false)

            binding.statusBlock.root.setVisible()
            binding.detailsBlock.detailsPlaceholder.setVisibleIf(false)
            binding.detailsBlock.detailsContent.setVisibleIf(true)

            binding.headerBlock.headerTitle.setGone()
            binding.headerBlock.headerSubtitle.setGone()

            binding.headerBlock.bottomPanel.setPaddingBottom(0)

            (requireActivity() as? MainFlagsCallback)?.setFlags(false, false)
        }
    }

    /**
     * Snack for an OrderEvent.Snack, showing the event's text.
     */
    private fun showSnackEvent(event: OrderEvent.Snack) {
        showSnack { setupSnack(event, this) }
    }

    /**
     * A null pair disables the joint-trips button with count 0 and no animation. The pair (3,
     * true) enables it with count 3 and animates the change.
     */
    private fun onCounterChanged(pair: Pair<Int, Boolean>?) {
        updateCounter(pair != null, pair?.first ?: 0, pair?.second ?: false)
    }

    /**
     * Default condition for processDeepLink, so the first attempt is decided by isActive() alone.
     */
    private fun alwaysTrue() = true

    /**
     * Only the "GooglePay" type starts anything. Missing amount or currency are passed as empty
     * strings. The result returns with request code 991 to onActivityResult.
     */
    private fun startPayment(event: OrderEvent.Payment) {
        if (event.type == "GooglePay") {
            val task = googlePayHelper.loadPaymentData(requireContext(), event.amount ?: "", event.currency ?: "")
            // 991 is the request code of the Google Pay result
            AutoResolveHelper.resolveTask(task, requireActivity(), 991)
        }
    }

    private fun onStateChanged(value: ScreenState) {
        render(value)
    }

    /**
     * The shimmer counts as hidden when it is not VISIBLE or has alpha 0. This is the same test
     * the payment deep link uses.
     */
    private fun isPaymentShimmerHidden(): Boolean {
        val shimmer = binding.footer.bPaymentShimmer
        if (shimmer.visibility == View.VISIBLE) {
            if (binding.footer.bPaymentShimmer.alpha != 0f) {
                return false
            }
        }
        return true
    }

    private var requestLauncher: ActivityResultLauncher<Intent>? = null
    private var actionLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * ClearText overload. It opens the delivery options panel from routePointsViewModel, and a
     * null panel shows nothing.
     */
    private fun handleOrderError(error: Caption.ClearText) {
        launch {
            val panel = routePointsViewModel.openDeliveryOptions(null)
            if (panel != null) {
                val transaction = childFragmentManager.beginTransaction()
                transaction.add(panel, "delivery")
                transaction.commit()
            }
        }
    }

    /**
     * The toolbar's navigation icon passes the press to the activity's back handling.
     */
    private fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * A badge can show when route data exists and the given view is not already visibly shown.
     */
    private fun canShowRouteBadge(view: ShapeableImageView): Boolean =
        orderViewModel.routeDataLiveData.value != null && (view.visibility != View.VISIBLE || view.alpha == 0.0f)

    /**
     * A null value selects nothing. Otherwise the value is converted with toInt and selected in
     * the additional-points adapter.
     */
    private fun handleOrderError(error: Caption.IntegerValue) {
        val position = error.value
        if (position != null) {
            routeAdapter?.notifyItemSelected(position.toInt())
        }
    }

    private fun onRouteOptionsChanged(value: Pair<List<RouteAdapterItem>, RouteAdapterOptions>) {
        // Show the overlay when there is no list yet or its loading state no longer matches the items
        if (routeAdapter?.hasLoadingItem() != value.first.any { it.isVisible }) {
            showLoadingOverlay(binding.content.routeLayout)
        }
        // The tracker receives the point data of the new items before the adapter changes, so the
        // transition started above animates the update.
        routeScreen.updateRoute(value.first.map { it.routePoint.pointData }, null, "OrderServiceFragment")
        routeAdapter?.setItems(value.first, value.second)
    }

    /**
     * True only when the order panel is not VISIBLE and the live flag is explicitly true.
     */
    private fun isCreateOrderAvailable(): Boolean {
        val panel = binding.bottom.orderPanel.root
        return panel.visibility != View.VISIBLE && orderViewModel.canCreateOrderLiveData.value == true
    }

    /**
     * SequenceValue caption. It opens a multi-line comment editor prefilled with the caption's
     * text and checked with "notEmpty". A confirmed value is saved through
     * OrderServiceSaveCoroutine.
     */
    private fun handleOrderError(error: Caption.SequenceValue) {
        val activity = this.activity ?: return
        if (activity.isFinishing) {
            return
        }
        val comment = error.text?.toString()
        EditTextPanel.newInstance(
            text = comment,
            title = getString(R.string.comment_color),
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
            validations = listOf("notEmpty"),
            showKeyboard = true,
            okLabel = getString(R.string.request),
            callback = object : EditTextPanel.Callback {

                override fun onCancelled() {
                    super.onCancelled()
                }

                override fun onValueConfirmed(value: String) {
                    launch {
                        orderServiceSave(value)
                    }
                }

                override fun onDismiss() {
                    super.onDismiss()
                }

            },
            minLines = 4
        ).showDialog(childFragmentManager, TAG_EDIT_TEXT_DIALOG)
    }

    private fun onQuerySubmitted(query: String) {
        launch {
            submitQuery(query)
        }
    }

    private fun onActionClick(action: String, uri: Uri?, callback: () -> Unit) {
        openAction(action, uri, callback)
    }

    /**
     * IntegerHint caption. A null or non-zero value shows the info snack, so a value of 2 gives
     * the info snack. A value of 0 tries to select route item 0.
     */
    private fun handleOrderError(error: Caption.IntegerHint) {
        val index = error.value
        if (index == null || index != 0) {
            showSnack { showInfoSnack(this) }
            return
        }
        // A null adapter or a failed selection falls back to the dismiss snack.
        if (routeAdapter?.selectItem(0) != true) {
            showSnack { showDismissSnack(this) }
        }
    }

    private fun onRetryClick(value: String) {
        launch {
            retryOrder()
        }
    }

    /**
     * The clicked index goes only to routeScreen. The view model always replaces route point 1
     * with the address, whatever index was clicked.
     */
    internal fun selectBraroTor(index: Int, address: RouteAddress) {
        routeScreen.updateItem(index, address)
        lifecycleScope.launch {
            routePointsViewModel.replaceRoutePoint(1, address)
        }
    }

    private fun handleOrderError(error: Caption.SequenceHint) {
        showSnack { fillSequenceHintSnack(error, this) }
    }

    /**
     * Only gaining focus on an empty field does anything, and the empty phone text is what is
     * passed to setOtherPhoneCountry.
     */
    private fun onPhoneFocusChanged(phoneEditText: PhoneEditText, view: View?, hasFocus: Boolean) {
        if (hasFocus && phoneEditText.phone.length == 0) {
            orderViewModel.setOtherPhoneCountry(phoneEditText.phone)
        }
    }

    private fun setupRecycler(rv: RecyclerView) {
        // The adapter is built once and kept in its field, so later calls reattach the same
        // instance. Priravik builds use the carriers adapter, and other builds use the categories
        // adapter with the Maxim flag.
        if (isTaxsee(buildConfiguration)) {
            val adapter = carriersAdapter ?: CarriersAdapter(object : CarriersAdapter.OnTariffClickListener {
                override fun onTariffClick(tariff: Tariff?) {
                    // The click is wrapped in launch, and selectTariff then starts its own
                    // coroutine.
                    launch {
                        selectTariff(tariff)
                    }
                }
            }).apply { carriersAdapter = this }
            rv.adapter = adapter
        } else {
            val adapter = categoriesAdapter ?: CategoriesAdapter(
                object : CategoriesAdapter.OnCategorySelectedListener {
                    override fun onCategorySelected(category: TariffCategory?) {
                        launch {
                            selectCategory(category)
                        }
                    }
                }, isMaxim(buildConfiguration)).apply { categoriesAdapter = this }
            rv.adapter = adapter
        }
    }

    /**
     * SequenceWithCount caption. A null or non-zero count, such as 3, shows the error snack. A
     * count of exactly 0 shows the caption's own text with the mark-as-read button.
     */
    private fun handleOrderError(error: Caption.SequenceWithCount) {
        val count = error.count
        if (count == null || count != 0) {
            showSnack { configureErrorSnack(this@OrderServiceFragment, this) }
            return
        }
        showSnack { configureSequenceSnack(error, this@OrderServiceFragment, this) }
    }

    @SuppressLint("SetTextI18n")
    private fun fillTestOrder(ignored: View) {
        binding.content.comment.input.setText("!mobiledev!! Тестовый заказ!")
    }

    /**
     * The tag lookup runs first, so a second call while the panel is already shown adds nothing.
     * The panel's dial action goes to onDeniedCreateOrderAction.
     */
    private fun showDeniedCreateOrderPanel() {
        launch {
            if (childFragmentManager.findFragmentByTag("denied_create_order") == null) {
                orderViewModel.createDeniedCreateOrderPanel(::onDeniedCreateOrderAction)
                    .showDialog(childFragmentManager, "denied_create_order")
            }
        }
    }

    /**
     * ServiceOptions caption. It is skipped when the activity is missing or finishing, or when
     * there are no options.
     */
    private fun handleOrderError(error: Caption.ServiceOptions) {
        val activity = this.activity ?: return
        if (activity.isFinishing) {
            return
        }
        val items = error.options
        if (items.isNullOrEmpty()) return
        val listener = object : ServicesDialogFragment.Listener {

            // The negative button only dismisses the dialog. The neutral and positive buttons run
            // their own coroutines, which receive the dialog instance.
            override fun onNegativeClick(instance: ServicesDialogFragment, position: Int) {
                instance.dismiss()
            }

            override fun onNeutralClick(instance: ServicesDialogFragment, position: Int) {
                launch {
                    ConfirmServiceCoroutine(this@OrderServiceFragment, instance).run()
                }
            }

            override fun onPositiveClick(instance: ServicesDialogFragment, position: Int) {
                launch {
                    DismissDialogCoroutine(instance, this@OrderServiceFragment).run()
                }
            }

            override fun onCancelled(id: Int) {}

            override fun onDismissed(id: Int) {}

        }
        ServicesDialogFragment.newInstance(
            listener,
            getString(R.string.additional_services),
            null,
            null,
            getString(R.string.request),
            getString(R.string.remove_some),
            null,
            options = error.options as ArrayList<Option>,
            id = 0
        ).showDialog(childFragmentManager, TAG_EDIT_TEXT_DIALOG)
    }

    /**
     * The click is tracked before the picker opens. The MIME type is the contacts provider's
     * phone-number directory, so the picker returns a phone entry.
     */
    private fun pickContact(view: View?) {
        otherPhoneAnalytics.trackPickContact()
        try {
            contactPickerLauncher?.launch(Intent(Intent.ACTION_PICK).apply {
                type = "vnd.android.cursor.dir/phone_v2"
            })
        } catch (e: Throwable) {
            showSnack { showErrorSnack(this) }
        }
    }

    /**
     * Binds the options and the blocked options, with a null blocked list becoming empty. The
     * order object goes with them, and the list header is turned off.
     */
    private fun showOptions(dataset: OrderServiceOptionsDataset) {
        binding.content.optionsList.setOptions(
            dataset.options?.toList(), dataset.blockedOptions ?: emptyList(),
            order = dataset.orderObject, showHeader = false
        )
    }

    private var pointPickerLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * The same injected tracker is returned by getPresenter and getAnalytics and is wrapped by
     * routeScreen, so all three report to one object.
     */
    @Inject
    lateinit var analytics: RouteScreenView

    /** The route screen's tracker, as the extension pieces of this fragment name it. */
    internal val routeScreen: OrderRouteScreen by lazy { OrderRouteScreen(this, analytics) }

    /** The same tracker, as the presenter and analytics calls of this fragment name it. */
    internal fun getPresenter(): RouteScreenView = analytics

    /**
     * An alias of getPresenter. Both names return the injected `analytics`.
     */
    internal fun getAnalytics(): RouteScreenView = analytics

    /** The order screen's address tracker, as the quick-address selection names it. */
    internal fun getRouteAnalytics(): OrderServiceTracker = serviceAnalytics

    /** The joint trips model, as the joint trips piece names it. */
    internal val orderStatus: OrderJointTripsViewModel
        get() = addressesInTripViewModel

    /** The additional options screen's launcher; its result re-reads the options (handleOptionsResult). */
    internal val paymentLauncher: ActivityResultLauncher<Intent>?
        get() = optionsLauncher

    /** The additional points' adapter, as the status piece names it. */
    internal val orderSheet: RouteAdapter?
        get() = routeAdapter

    /** The base fragment's isActive(), read as a property by this fragment's pieces. */
    internal val isActive: Boolean
        get() = isActive()

    /**
     * These trackers and the payment manager are assigned by injection. Reading one before
     * injection throws UninitializedPropertyAccessException.
     */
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

    /**
     * Reports the header's order button as the root view. Reading it before onCreateView throws,
     * because binding is not yet set.
     */
    override val rootView: View? get() {
        return binding.headerBlock.bOrder
    }

    /**
     * The snack is built by the base implementation and then lifted above the visible order
     * button. A 56 px button gives a translationY of -56. With the button hidden, the offset is
     * reset to 0.
     */
    override fun showSnackbar(block: SnackDatasetBuilder.() -> Unit): Snackbar? {
        return super.showSnackbar(block)?.apply {
            if (binding.headerBlock.bOrder.isVisible) {
                view.translationY = -binding.headerBlock.bOrder.measuredHeight.toFloat()
            } else {
                view.translationY = 0f
            }
        }
    }

    /**
     * Always returns true. When no order is being created, it also asks runOnLifecycleEvent to run
     * retryOrderRequest on ON_STOP, so leaving the screen drops the order panel's state.
     */
    override fun isEnabled(): Boolean {
        if (orderViewModel.creatingLiveData.value != true) {
            runOnLifecycleEvent(Lifecycle.Event.ON_STOP, true) {
                retryOrderRequest()
            }
        }

        return true
    }

    /**
     * Hands the action and URI to processDeepLink through handleAction, so the profile-photo
     * contract shares the deep-link handling.
     */
    override fun setProfilePhoto(action: String, uri: Uri?) {
        handleAction(action, uri)
    }

    /**
     * After the base class hides loading, the order for the current context is loaded again.
     */
    override fun hideLoading() {
        super.hideLoading()
        launch {
            orderViewModel.loadOrderForContext(requireContext())
        }
    }

    /**
     * super<LocationStateListener> picks that interface's implementation explicitly. The class
     * also has a private onStateChanged(ScreenState), which this call does not involve.
     */
    override fun onStateChanged(state: LocationCenterState, value: Any?) {
        super<LocationStateListener>.onStateChanged(state, value)
    }

    /**
     * Only request code 991 is handled. A result other than RESULT_OK, or a missing intent, passes
     * null to processGooglePayData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the Google Pay payment data request
        if (requestCode == 991) {
            launch {
                orderViewModel.processGooglePayData(if (resultCode == Activity.RESULT_OK) {
                    data?.let { PaymentData.getFromIntent(it) }
                } else null)
            }
        }
    }

    /**
     * registerForActivityResult must be called before the fragment is created, so onAttach is a
     * valid place. Each launcher is paired with an unregister in onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        addressPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleAddressPick(this, it)
        }
        pointPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handlePointSelected(this, it)
        }
        loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleRefreshResult(this, it)
        }
        contactPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleContactResult(this, it)
        }
        optionsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleOptionsResult(this, it)
        }
        profileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleProfileResult(this, it)
        }
        identityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleSnackResult(this, it)
        }
    }

    /**
     * The order matters: the binding must exist before initObservers touches views, and the
     * observers are in place before the two init calls start producing values.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentOrderServiceBinding.inflate(inflater, container, false)

        // The top margin is applied once the status bar height is known, and may come after this
        // method has returned.
        requireContext().awaitStatusBarHeight(binding.root) {
            applyTopMargin(this, it.toInt())
        }


        initObservers()

        sectionState.init(requireContext(), this)
        orderViewModel.init(requireContext(), this)

        // The window is changed only when no order is being created. statusBarAdjusted records
        // that, so onDestroyView undoes exactly what was done here.
        if (orderViewModel.creatingLiveData.value != true) {
            statusBarAdjusted = true
            animateChildren(true)
            val window = requireActivity().window
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // The light-status-bar flag is added only when themeHandler reports no dark theme
                // and neither MiUiHelper check holds.
                if (!themeHandler.isDarkActive() && !MiUiHelper.isEmUi() && !MiUiHelper.isMiUi()) {
                    decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
                statusBarColor = ContextColors.getColor(requireContext(), ColorRes.statusBar)
            }
        }

        // orderViewModel follows the fragment's lifecycle from here. onDestroyView removes it
        // again, so each view adds it once.
        lifecycle.addObserver(orderViewModel)
        return binding.root
    }

    /**
     * The location listener is unregistered as well, in case onLocationUpdated never ran.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        locationCenter.unregister(this)
        lifecycle.removeObserver(orderViewModel)

        if (statusBarAdjusted) {
            statusBarAdjusted = false
            val window = requireActivity().window
            window.apply {
                // Restores the translucent status bar cleared in onCreateView; this happens only
                // when onCreateView changed it, so they stay paired.
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (!themeHandler.isDarkActive() && !MiUiHelper.isEmUi() && !MiUiHelper.isMiUi()) {
                    // Applied under the same theme checks as the `or` in onCreateView, so the
                    // light-status-bar flag set there is cleared again.
                    decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }

            (requireActivity() as? MainFlagsCallback)?.setFlags(true, false)
        }
    }

    /**
     * Unregisters every launcher that onAttach registered, so a later attach registers fresh ones.
     */
    override fun onDetach() {
        super.onDetach()
        addressPickerLauncher?.unregister()
        pointPickerLauncher?.unregister()
        loginLauncher?.unregister()
        contactPickerLauncher?.unregister()
        optionsLauncher?.unregister()
        profileLauncher?.unregister()
        identityLauncher?.unregister()
    }

    /**
     * The first location update starts tracking in the view model and then unregisters, so the
     * start happens once per registration.
     */
    override fun onLocationUpdated(location: Location?) {
        orderViewModel.startLocationTracking(requireContext())
        locationCenter.unregister(this)
    }

    /**
     * Removes the scroll listener added in onResume. When no order is being created, it passes the
     * comment text and the phone block's value to the view model in a coroutine.
     */
    override fun onPause() {
        super.onPause()
        binding.detailsBlock.scrollView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        if (orderViewModel.creatingLiveData.value != true) {
            launch {
                orderViewModel.joinCommentJob(binding.detailsBlock.commentBlock.commentInput.text?.toString())
                orderViewModel.setPromoCode(binding.detailsBlock.commentBlock.phoneBlock.interPhone.getValue())
            }
        }
    }

    /**
     * Adds the scroll listener back and reloads the order each time the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        binding.detailsBlock.scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        launch {
            orderViewModel.loadOrderForContext(requireContext())
        }
    }

    /** No payment method yet: the field keeps what it shows. */
    @JvmName("setPaymentInfoOrKeep")
    private fun setPaymentInfo(value: PaymentMethodUI?) {
        value?.let { setPaymentInfo(it) }
    }

    /**
     * Despite its name, it runs the grow animation through the no-argument showQuickAddresses.
     */
    private fun expandQuickAddresses() = showQuickAddresses()

    /** Closes this screen: it is taken off its fragment manager's back stack. */
    private val fragmentRouter = object {
        fun close(fragment: OrderServiceFragment) {
            fragment.parentFragmentManager.popBackStack()
        }
    }

    // The handlers that the observers, listeners and callbacks above name, each handing on to
    // the step of this screen that shows it.

    internal fun adjustLayout(view: ViewGroup) {
        // Requests a new layout of the given group. The route-point pre-layout listeners use this.
        view.requestLayout()
    }

    private fun onFromPointPreLayout() = rebuildRootLayout(this)

    private fun onToPointPreLayout() = rebuildRootLayoutOnChange(this)

    private fun showSnackMessage(message: String) = renderSnackbar(this, message)

    private fun showMessageDialog(message: String) = showErrorDialog(this, message)

    private fun setRouteLoading(loading: Boolean) = onAnimateChildrenChanged(this, loading)

    private fun onAddressStateChanged(state: Pair<Int, Boolean>?) = onCounterChanged(state)

    /** The pickup address: the order's first route point. */
    private fun onAddressChanged(address: dto.route.RouteAddressDto?) = setAddressText(address?.name)

    /**
     * A null view does nothing. Otherwise the tap becomes a back press.
     */
    private fun onNavigationClick(view: View?) {
        view?.let { onBackClick(it) }
    }

    /**
     * The first step of the chain from options through onOptionsChanged and bindOptions to
     * showOptions.
     */
    private fun updateOptions(dataset: OrderServiceOptionsDataset) = onOptionsChanged(this, dataset)

    /**
     * The last step of the summary chain, from setData through onOrderDetailsChanged to
     * showOptionsDataset.
     */
    private fun bindOrderDetails(dataset: OrderServiceOptionsDataset) = showOptionsDataset(dataset)

    private fun bindOptions(dataset: OrderServiceOptionsDataset) = showOptions(dataset)

    private fun setData(dataset: OrderServiceOptionsDataset) = onOrderDetailsChanged(this, dataset)

    private fun onPhoneEndIconClick(view: View?) {
        view?.let { onOtherPhoneClick(it) }
    }

    /**
     * Runs openJointTrips for the joint-trips button. It suspends, so callers wrap it in launch.
     */
    private suspend fun onConfirmButtonClick() = openJointTrips()

    /**
     * The footer's details button opens the additional options in a coroutine.
     */
    private fun onLaunchClick(view: View?) {
        launch { launchAdditionalOptions() }
    }

    /**
     * A null view does nothing. Otherwise the tap opens the payment picker.
     */
    private fun onSecondaryClick(view: View?) {
        view?.let { onPaymentClick(it) }
    }

    /**
     * The footer's create action. The login check happens in createOrderOrGoToLogin.
     */
    private fun createOrder() = createOrderOrGoToLogin()

    /** The price could not be had: it is asked for again. */
    private fun refresh() {
        orderViewModel.refreshOrder()
    }

    /**
     * The agreement text's tap opens the joint-trip URL. A null view does nothing.
     */
    private fun onShareClick(view: View?) {
        view?.let { onJointTripClick(it) }
    }

    /** The text of the answer a dialog gave, shown as a snack. */
    private fun onDialogResult(result: String) = renderSnackbar(this, result)

    /**
     * A selected point opens the meet-points panel for that index.
     */
    private fun onSelectedPointChanged(index: Int) = onRoutePointCommentRequested(index)

    /**
     * The route count becomes the header's count view value.
     */
    private fun updateRouteLabel(count: Int) = onCountChanged(count)

    /** The details button shows once the account is signed in; its shimmer stands in until then. */
    private fun setFirstActionVisible(visible: Boolean) {
        binding.footer.bDetails.isVisible = visible
        binding.footer.bDetailsShimmer.isVisible = !visible
    }

    /** The payment button shows once the payment methods are fetched. */
    private fun setSecondActionVisible(visible: Boolean) {
        binding.footer.bPayment.isVisible = visible
        binding.footer.bPaymentShimmer.isVisible = !visible
    }

    /**
     * The options count shown on the footer's details button.
     */
    private fun setFirstActionState(count: Int) {
        binding.footer.bDetails.setCount(count)
    }

    /**
     * A null method keeps the footer's payment button as it is. Otherwise its icon and label
     * follow the method.
     */
    private fun setSecondActionState(method: PaymentMethodUI?) {
        method ?: return
        binding.footer.bPayment.setStartIconResource(PaymentIcons.iconRes(method))
        binding.footer.bPayment.setText(PaymentIcons.label(method, stringManager))
    }

    /** The states of the footer's two action buttons: the options and the payment method. */
    private val waitingState = object {
        val firstActionVisible: LiveData<Boolean> get() = orderViewModel.authorized
        // map creates a new LiveData on each read, and initObservers reads it once. A true
        // onTimeChanged hides the payment button and shows its shimmer.
        val secondActionVisible: LiveData<Boolean> get() = orderViewModel.onTimeChanged.map { !it }
        val firstActionState: LiveData<Int> get() = orderViewModel.optionsCount
        val secondActionState: LiveData<PaymentMethodUI?> get() = orderViewModel.selectedPaymentMethod
    }

    /**
     * The order button's availability follows canCreateOrder.
     */
    private fun onCanCreateOrderChanged(canCreate: Boolean) = setOrderButtonAvailable(canCreate)

    /**
     * Passes the current point to the denied-order check.
     */
    private fun onCurrentPointChanged(point: RouteAddress?) = onRouteAddressChanged(this, point)

    /**
     * Summary loading switches the payment field to its placeholder.
     */
    private fun setSummaryLoading(loading: Boolean) = onRightPanelChanged(this, loading)

    /**
     * The route info text is written to the address input.
     */
    private fun showRouteInfo(address: String) = setAddressText(address)

    /**
     * Map progress drives the progress bar directly.
     */
    private fun setMapProgress(visible: Boolean) = onProgressChanged(visible)

    private fun showProgress(visible: Boolean) {
        binding.progressBar.isVisible = visible
    }

    /**
     * Splits the title message into its title and icon parts.
     */
    private fun setTitleMessage(message: Pair<String?, String?>) = setTitleWithIcon(message.first, message.second)

    /** The price button shows its placeholder while the price is being calculated. */
    private fun setPriceProgress(progress: Boolean) {
        // While the price is in progress, the button is marked unavailable.
        binding.headerBlock.priceButton.setAvailable(!progress)
    }

    /** The payment method, on the bottom panel's payment button. */
    private fun updatePaymentMethods(method: PaymentMethodUI?) {
        // A null method leaves the bottom panel's button unchanged.
        method ?: return
        binding.bottomPanel.paymentMethod.setStartIconResource(PaymentIcons.iconRes(method))
        binding.bottomPanel.paymentMethod.setText(PaymentIcons.label(method, stringManager))
    }

    /** The order stands: the route search ends after the order's delay. */
    private fun onOrderCreated(state: DriverArrivalState.ActiveState?) {
        // A null state does nothing. Any ActiveState starts StartOrderCreatingDelay with the view
        // model in a coroutine.
        state ?: return
        launch { StartOrderCreatingDelay(state, orderViewModel)() }
    }

    /** The other person's phone starts with its country's prefix. */
    private fun changeCardActionState(prefix: String?) {
        val phoneView = binding.content.orderDetails.etPhone
        // The prefix is written only into an empty field, so a typed number is never overwritten.
        // The prefix "12" becomes "+12", and the cursor moves to the end.
        if (!prefix.isNullOrEmpty() && phoneView.phone.isEmpty()) {
            phoneView.setText("+$prefix")
            phoneView.setSelection(phoneView.text?.length ?: 0)
        }
    }

    /** The map is ready: the first point may be filled from the user's location. */
    private fun onCardBindingFinished() {
        // ServiceLoadingCoroutine receives the fragment and the coroutine's own scope.
        launch { ServiceLoadingCoroutine(this@OrderServiceFragment)(this) }
    }

    private val cardHelper = object {
        // Each read returns the map-ready events of the shared MapOptionsViewModel.
        val bindingFinished: LiveData<Unit> get() = mapOptionsViewModel.mapReadyEvents
    }

    /**
     * NoText captions use the same dialog as configureDefaultDialog.
     */
    private fun fillChoiceDialog(fragment: OrderServiceFragment, dialog: AlertDialogBuilder) =
        configureDefaultDialog(fragment, dialog)

    /**
     * Another name for orderViewModel, so updateSharedState goes through the extension below.
     */
    private val sharedViewModel: OrderServiceViewModel
        get() = orderViewModel

    /**
     * The receiver is not used. The call only resets the analytics state with the two flags.
     */
    private fun OrderServiceViewModel.updateState(working: Boolean, addInWork: Boolean) =
        getAnalytics().resetState(working, addInWork)

    /**
     * The tariff lookup for deep links goes through the shared OrderTariffsViewModel.
     */
    private val tariffsInteractor: OrderTariffsViewModel
        get() = sectionState

    /**
     * The categories adapter, which stays null in builds that use the carriers adapter.
     */
    private val tariffsAdapter: CategoriesAdapter?
        get() = categoriesAdapter

    /** The tariff link can be applied: the tariffs' shimmer is hidden and tariffs are available. */
    private fun isTariffsReady(): Boolean =
        binding.footer.categoriesShimmer.root.visibility != View.VISIBLE && orderViewModel.tariffsAvailable.value == true

    /**
     * A null text becomes an empty message. The buttons are the cancel and proceed pair.
     */
    private fun setupDialog(event: OrderEvent.Dialog, dialog: AlertDialogBuilder) {
        dialog.setMessage(event.text?.toString() ?: "")
        dialog.buttons { buildButtons(this) }
    }

    /**
     * The snack shows the event's text, which may be null.
     */
    private fun setupSnack(event: OrderEvent.Snack, builder: SnackDatasetBuilder) {
        builder.setMessage(event.text?.toString())
        builder.setDuration(0)
    }

    /** The joint trips button, with its count of trips found for the route. */
    private fun updateCounter(enabled: Boolean, count: Int, showAnimation: Boolean) {
        // The count is sent to analytics only while the button is enabled. The transition on the
        // root starts before visibility changes, so showing or hiding the button animates.
        if (enabled) {
            analytics.setStatus(count)
        }
        animateTransition(binding.root)
        binding.bottomPanel.jointTrips.isVisible = enabled
        binding.bottomPanel.jointTrips.setState(count, showAnimation)
    }

    /**
     * Only the loading flag of the screen state is used.
     */
    private fun render(state: ScreenState) = onLoadingChanged(state.isLoading)

    /**
     * The overlay here is only an animated transition on the group.
     */
    private fun showLoadingOverlay(group: ViewGroup) = animateTransition(group)

    private suspend fun orderServiceSave(comment: String) = OrderServiceSaveCoroutine(this, comment).run()

    private suspend fun submitQuery(query: String) = SubmitQueryCoroutine(this, query).run()

    /**
     * The callback runs as soon as processDeepLink returns, not when a link that is waiting is
     * finally applied.
     */
    private fun openAction(action: String, uri: Uri?, callback: () -> Unit) {
        processDeepLink(action, uri)
        callback()
    }

    private fun showInfoSnack(builder: SnackDatasetBuilder) = builder.setupInfoSnack()

    private fun showDismissSnack(builder: SnackDatasetBuilder) = builder.setupFallbackSnack()

    private fun showErrorSnack(builder: SnackDatasetBuilder) = builder.setupSecondFallbackSnack()

    /** The order is sent again, the profile prompt already handled. */
    private suspend fun retryOrder() = showPanelCoroutine(this)

    /** The screen is left with no order being created: the order panel's state is dropped. */
    private fun retryOrderRequest() = orderViewModel.resetOrderServiceState()

    /**
     * Passes the action on to processDeepLink with its default condition and no delay.
     */
    private fun handleAction(action: String, uri: Uri?) = processDeepLink(action, uri)

    /**
     * The denied panel's dial action hands the phone to DeeplinkLauncher.dialNumber.
     */
    private fun onDeniedCreateOrderAction(phone: String?) = DeniedOrderMessageListener(this).onResult(phone)

    /**
     * Makes the warning container visible before its button is bound.
     */
    private fun setWarningContainer(container: ViewGroup) {
        container.setVisible()
    }

    /** The toolbar's shadow, as strong as the content is scrolled under it. */
    private fun updateToolbarShadow(visible: Boolean, fraction: Float) {
        // The elevation is 4dp times the fraction. At a density of 2, a fraction of 0.5 gives 4
        // px.
        binding.toolbar.toolbar.elevation = if (visible) dpToPixelsInt(requireContext(), 4) * fraction else 0f
    }

    /** The route block under the meet points' hint: moved down by the hint and filling the screen or not. */
    private fun ViewGroup.setPointState(offset: Int, matchParent: Boolean) {
        // Views without margin params are left unchanged. Otherwise the top margin becomes the
        // offset, and the height is either match-parent or wrap-content.
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = offset
        params.height = if (matchParent) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams = params
    }

    private fun getOrderPresenter(): OrderServiceViewModel = orderViewModel

    /** The order's date is set (a pre-order): the tariffs list slides in when first filled. */
    private fun OrderServiceViewModel.getOrderDate(): LiveData<Boolean> = disableTime

    /**
     * Only calls the base class. All view setup is done in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}


/**
 * Gives the snack and dialog helpers that take the fragment as an argument access to its
 * stringManager.
 */
internal fun OrderServiceFragment.getStringManager(): StringManager = stringManager

/**
 * Callback of the denied-create-order panel. The phone it returns, which may be null, goes to
 * DeeplinkLauncher.dialNumber.
 */
private class DeniedOrderMessageListener(private val fragment: OrderServiceFragment) : DeniedCreateOrderPanel.DialCallback {
  override fun onResult(phone: String?) {
    val ctx = fragment.requireContext()
    DeeplinkLauncher.dialNumber(ctx, phone)
  }
}

private class BrariTixSelectionListener(private val fragment: OrderServiceFragment) : MeetPointsPanel.BrariTixListener {

  /**
   * Runs in the fragment's scope. The pick is logged, then the point's address is updated, then
   * its state. Position 0 marks the first route point.
   */
  override fun onBrariTixSelected(position: Int, brariTix: String, uid: String?, externalId: String?) {
    fragment.launch {
      fragment.meetPointsAnalytics.logBrariTix(brariTix)
      fragment.routePointsViewModel.updateRoutePointAddress( position, brariTix )
      fragment.routePointsViewModel.updateRoutePointState( position == 0, uid, externalId )
    }
  }
}
