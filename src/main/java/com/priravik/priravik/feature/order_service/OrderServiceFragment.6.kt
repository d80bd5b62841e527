package com.priravik.priravik.feature.order_service

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.doOnLayout
import androidx.core.view.marginBottom
import androidx.core.view.marginTop
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import carriers.CarriersAdapter
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.feature.main.MainScreenTab
import com.priravik.priravik.feature.options.OptionsListView
import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel
import com.priravik.priravik.feature.route.RoutePointsHelper
import com.priravik.priravik.struct.Option
import com.priravik.tools.ui.PaddingItemDecoration
import common.DebounceTextWatcher
import common.GravityItemDecoration
import databinding.FragmentOrderServiceBinding
import extensions.dpToPixelsInt
import extensions.setOnDebouncedClickListener
import extensions.setPaddingBottom
import extensions.setShimmerPlaceholder
import extensions.setVisible
import extensions.setupNavigationIcon
import extensions.visibleIf
import features.FeatureFlags
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.widgets.DebouncedClickListener
import navigation.TopBarOwner
import brarotor.BraroTorAdapter
import route.adapter.RouteAdapter
import strings.R

class OrderServiceFragment :
    OrderServiceBaseFragment(),
    MainScreenTab,
    TopBarOwner {

    companion object

    private lateinit var binding: FragmentOrderServiceBinding
    private var addressPickerLauncher: ActivityResultLauncher<Intent>? = null
    private var orderLauncher: ActivityResultLauncher<Intent>? = null
    private var optionsLauncher: ActivityResultLauncher<Intent>? = null
    private var bottomSheet: RouteAdapter? = null
    private var addressAdapter: CarriersAdapter? = null
    private val addressRepoLazy: Lazy<*>
    private val routeViewModelLazy: Lazy<*>
    private val orderViewModelLazy: Lazy<*>
    private val dialogHelperLazy: Lazy<*>
    private val adapter: BraroTorAdapter
    private val scrollListener: ViewTreeObserver.OnScrollChangedListener

    private fun initObservers() {
        // Runs the scroll handler once by hand so the state that depends on scroll position is
        // applied before the user scrolls at all.
        scrollListener.onScrollChanged()
        binding.content.rpvFrom.setPreLayoutChangesListener { onFromPointPreLayout() }
        binding.content.rpvTo.setPreLayoutChangesListener { onToPointPreLayout() }
        orderViewModel.snackMessage.observe(
            viewLifecycleOwner
        ) { message: String -> showSnackMessage(message) }
        // distinctUntilChanged means selecting the same index again does not call
        // onSelectedIndexChanged a second time.
        orderViewModel.selectedIndex
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { index: Int? -> onSelectedIndexChanged(index) }
        orderViewModel.validationMessage.observe(
            viewLifecycleOwner
        ) { message: String -> showMessageDialog(message) }

        RoutePointsHelper.setupPointViews(
            requireActivity(),
            stringManager,
            this,
            this,
            childFragmentManager,
            addressPickerLauncher,
            binding.content.rpvFrom,
            binding.content.rpvTo,
            routeViewModel = routeViewModel,
            listener = object : RoutePointsHelper.RoutePointListener {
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

                override fun openEditPointScreen(index: Int, hint: String?) {
                    routeScreen.openEditPointScreen(
                        orderViewModel.routeData.points.map { it.point },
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

                // Passes the points and current index as they are before the edit is applied,
                // together with a fixed screen tag.
                override fun onBeforeChange() {
                    routeScreen.onBeforeChange(
                        orderViewModel.routeData.points.map { it.point },
                        orderViewModel.routeData.currentIndex,
                        "OrderServiceFragment"
                    )
                }
            }
        )
        // Keeps the returned RouteAdapter so the additional points section can be reached after
        // setup.
        bottomSheet = RoutePointsHelper.setupNonRoutePoints(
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
                        orderViewModel.routeData.points.map { it.point },
                        index,
                        hint
                    )
                }
            }
        )

        orderViewModel.routeLoading.observe(
            viewLifecycleOwner
        ) { loading: Boolean -> setRouteLoading(loading) }
        addressRepository.addressState.distinctUntilChanged().observe(
            viewLifecycleOwner
        ) { data -> onAddressStateChanged(data) }
        addresses.selectedAddress.distinctUntilChanged()
            .observe(viewLifecycleOwner) { address -> onAddressChanged(address) }
        // Forwards every view lifecycle event, in order, first to sectionState and then to the
        // view model.
        viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                sectionState.onLifecycleEvent(event)
                orderViewModel.onLifecycleEvent(requireContext(), event)
            }
        })

        // Keeps the content above the footer
        binding.footer.clFooter.doOnLayout {
            // Padding is the footer's full outer size, for example 200 px measured, 8 + 8 margins
            // and 16 + 16 padding gives 248 px. doOnLayout runs this once, so a later change in
            // footer height does not update the padding.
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
        orderViewModel.options.distinctUntilChanged().observe(
            viewLifecycleOwner
        ) { result -> updateOptions(result) }

        // One listener is shared by both option lists. The tracker is told before the view model
        // changes the order.
        val listener = object : OptionsListView.OptionChangedListener {
            override fun onOptionChanged(option: Option) {
                routePointTracker.onOptionChanged(option)
                orderViewModel.onOptionSelected(option)
            }

            override fun onOptionValueChanged(option: Option, value: String?) {
                orderViewModel.onOptionValueChanged(option, value)
            }
        }
        binding.content.olvOptions.setOptionChangedListener(listener)
        binding.content.olvExtraOptions.setOptionChangedListener(listener)

        val commentView = binding.content.orderDetails.etComment
        // The debounced watcher sends the comment only after 1000 ms without typing, which keeps
        // updates to the order infrequent.
        commentView.addTextChangedListener(
            DebounceTextWatcher(1000L, null) { text: String -> orderCommentChanged(text) }
        )
        // This second watcher is not debounced, so the wish tracker sees every edit. A null
        // editable is reported as an empty string.
        commentView.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    wishTracker.onWishesChanged(editable?.toString() ?: "")
                }
            })

        val phoneView = binding.content.orderDetails.etPhone
        // The phone value reaches the order only after 1000 ms of no typing.
        phoneView.addTextChangedListener(
            DebounceTextWatcher(1000L, null) { text: String -> otherPhoneChanged(text) }
        )
        phoneView.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Analytics get every change at once, with null text reported as an empty
                    // string.
                    otherPhoneAnalytics.onPhoneChanged(s?.toString() ?: "")
                }

                override fun afterTextChanged(editable: Editable?) {
                }
            })
        phoneView.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
            onPhoneFocusChanged(phoneView, view, hasFocus)
        }

        val chooseContactView = binding.content.orderDetails.bChooseContact
        // If the flag has no value, the contact button stays hidden.
        chooseContactView.visibleIf(debugManager.getFlag(FeatureFlags.ChooseContact) ?: false)
        chooseContactView.setOnClickListener { view: View? -> pickContact(view) }

        val layout = binding.content.orderDetails.tilPhone
        layout.setVisible()
        layout.setEndIconOnClickListener { view: View? -> onPhoneEndIconClick(view) }
        binding.content.rvQuickAddresses.setAdapter(adapter)
        binding.content.rvQuickAddresses.setLayoutManager(
            LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )
        )
        // Sizes are given in dp and turned into pixels for the current screen density.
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
        binding.content.quickAddressesShimmer
            .root
            .inflatePlaceholders(7, 3, binding.content.quickAddressesShimmer.llItems)
        binding.content.quickAddressesShimmer.llItems
            .setOrientation(RecyclerView.HORIZONTAL)

        // Clicks within 1000 ms of the previous one are ignored, so a double tap cannot confirm
        // twice. The handler runs in a coroutine because onConfirmButtonClick is called from
        // inside launch.
        binding.footer.bConfirm.setButtonClickListener(object : DebouncedClickListener(1000L) {
            override fun onDebouncedClick(view: View?) {
                this@OrderServiceFragment.launch { onConfirmButtonClick() }
            }
        })
        binding.footer.bDetails.setOnDebouncedClickListener { view: View? -> onLaunchClick(view) }
        binding.footer.bDetailsShimmer.setShimmerPlaceholder(requireContext())
        binding.footer.bPaymentShimmer.setShimmerPlaceholder(requireContext())
        binding.footer.bPayment.setOnDebouncedClickListener { view: View? -> onSecondaryClick(view) }
        binding.footer.bTime.setOnDebouncedClickListener { view: View? -> onOptionsClick(view) }
        // The pool limit applies only to view type 0. Holders of that type are never reused from
        // the pool, and other view types keep the default pooling.
        binding.footer.rvCategories.getRecycledViewPool().setMaxRecycledViews(0, 0) // disable recycling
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
        binding.footer.categoriesShimmer
            .root
            .inflatePlaceholders(3, 5, binding.footer.categoriesShimmer.llItems)
        binding.footer.categoriesShimmer
            .llItems
            .setOrientation(RecyclerView.HORIZONTAL)
        binding.footer
            .tvRentCarAgreement
            .setText(R.string.rent_car_agreement)
        // The order button starts out not highlighted.
        binding.footer.bOrder.setHighlighted(false)
        binding.footer.bOrder
            .setCallbacks(object : PriceTextAccentButton.Callbacks {
                // The order click is always reported first. An order is created only when
                // canCreateOrder is true. A false or not yet set value leads to a refresh instead.
                override fun onButtonClick() {
                    routeScreen.onOrderClick()
                    if (orderViewModel.canCreateOrder.value ?: false) {
                        routeScreen.onCreateOrder()
                        createOrder()
                        return
                    }
                    refresh()
                }

                // Nothing opens if there are no price details yet, if the order button is showing
                // progress, or if the details have no items. The panel itself is built from
                // routeScreen.priceDetailsParams, not from params.
                override fun onPriceClick() {
                    routeScreen.onPriceClick()
                    val params = orderViewModel.priceDetails.value
                    if (params != null) {
                        if (binding.footer.bOrder.isProgress()) return
                        if (params.items.isEmpty()) return  // in case there are no any data
                        val priravikDialog =
                            PriceDetailsPanel.newInstance(
                                this@OrderServiceFragment::onPriceDetailsAction,
                                getString(R.string.price_details),
                                routeScreen.priceDetailsParams
                            )
                        // The fixed tag identifies the panel within childFragmentManager.
                        priravikDialog.showSafely(childFragmentManager, "price_details")
                    }
                }
            })
        // With no movement method, link spans in the agreement text do not take the tap, so the
        // debounced click below handles the whole view.
        binding.footer.tvRentCarAgreement.setMovementMethod(null)
        binding.footer.tvRentCarAgreement
            .setOnDebouncedClickListener { view: View? -> onShareClick(view) }

        // Observed without distinctUntilChanged, so each dialog result is delivered even when it
        // equals the previous one.
        dialogHelper.dialogResult.observe(viewLifecycleOwner, ::onDialogResult)
        orderViewModel.selectedPoint
            .observe(viewLifecycleOwner) { index: Int -> onSelectedPointChanged(index) }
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
        orderViewModel.cityName
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { cityName: String? -> setCityName(cityName) }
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
        orderViewModel.paymentMethod
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { paymentMethod ->
                setPaymentMethod(
                    paymentMethod
                )
            }
        orderViewModel.titleMessage
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { message -> setTitleMessage(message) }
        orderViewModel.priceProgress
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { progress: Boolean -> setPriceProgress(progress) }
        // Not filtered with distinctUntilChanged, so payment methods are refreshed on every
        // emission, including repeated equal values.
        orderViewModel.priceDetails
            .observe(viewLifecycleOwner) { methods ->
                updatePaymentMethods(
                    methods
                )
            }
        orderViewModel.orderState
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { state -> handleOrderState(state) }
        orderViewModel.orderCreated
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { result -> onOrderCreated(result) }
        // Profile and identity events are not filtered, so a request equal to the previous one is
        // still handled.
        orderViewModel.profileFillRequired
            .observe(viewLifecycleOwner) { event -> onProfileFillRequired(event) }
        orderViewModel.identityCheckRequired
            .observe(viewLifecycleOwner) { event -> onIdentityCheckRequired(event) }
        orderViewModel.cardActionState.observe(viewLifecycleOwner) { input: String? ->
            changeCardActionState(
                input
            )
        }
        cardHelper.bindingFinished.observe(viewLifecycleOwner) { onCardBindingFinished() }

        // flowWithLifecycle stops collecting when the view drops below STARTED and restarts when
        // it comes back. collectLatest cancels an unfinished orderDataCollector call as soon as a
        // newer status arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            orderStatusDataSource.orderStatus
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collectLatest { status -> orderDataCollector(status) }
        }
    }

}
