/*
 * Runs the screen that edits a trip or adds or edits a favorite, covering route points, the tariff
 * or carrier list, options, payment, time, price and the save button. onCreate inflates the
 * binding, registers two result launchers, builds views and observers in initViews, and then
 * initializes the order and trip view models. Their LiveData streams feed the bind methods here.
 * User actions are mostly passed on as coroutine objects launched on the activity. Results come
 * back through the observers, the two launchers and onActivityResult for Google Pay. The mode
 * extra written by the companion factories picks the button text, an analytics tag and whether the
 * agreement line shows.
 */
package com.priravik.priravik.feature.edittrip

import app.analytics5.TemplateTracker
import app.analytics5.TripEditEvents
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import carriers.CarriersAdapter
import app.geo.City
import adapters.ColorPickerAdapter
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.feature.options.OptionsListView
import com.priravik.priravik.feature.route.RoutePointsHelper
import com.priravik.priravik.feature.route.TripRoutePointsViewModel
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.Tariff as CarrierTariff
import com.priravik.priravik.struct.TripSearchSelection as CarriersState
import com.priravik.priravik.struct.OrderServiceOptionsDataset as OptionsState
import com.priravik.priravik.struct.CalculateDataset as PriceSummary
import com.priravik.priravik.struct.ServiceRoutePoint as ServicePoint
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.TripSearchFilter as TariffsState
import com.priravik.priravik.struct.TextSource as TripCheckResult
import com.priravik.priravik.struct.FavoriteSection as TripColorsState
import com.priravik.priravik.struct.Option as TripOption
import com.priravik.tools.ui.PaddingItemDecoration
import controls.EditTripControls
import databinding.EditTripScreenBinding
import dialog.newConfirmDialog as createConfirmDialog
import app.ui.dpToPixelsInt
import app.ui.setGone
import app.ui.setInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.setShimmerPlaceholder
import app.ui.setNavigationIcon as setToolbarNavigationIcon
import app.ui.setVisible
import app.ui.setVisibleIf as showIf
import app.ui.tintMenuItemIcon
import route.adapter.RouteAdapterItem as ExtraPoint
import route.adapter.RouteAdapter as ExtraPointsAdapter
import route.adapter.RouteAdapterOptions as ExtraPointsConfig
import app.address.model.RouteAddress as Address
import googlepay.GooglePayManager
import javax.inject.Inject
import jointtrip.WarningViewModel
import app.order.jointtrip.openJointTripUrl as openLink
import kotlinx.coroutines.launch
import app.payment.PaymentMethodUI as PaymentMethod
import core.stringmanager.StringResult as ResolvedText
import core.stringmanager.StringRequest as TextSource
import app.vendor.isMainBrand as categoriesStyle
import app.vendor.isPriravik as useCarriers
import ride.pricing.CalculateWarning as TripWarning
import orderui.bindActionButton as bindWarningButton
import app.ui.showDialogInActivity

/**
 * Screen state lives in the view models; this class only keeps the binding, the launchers and the
 * list adapters, and maps each emission onto views.
 */
class EditTripActivity : HiltEditTripActivity() {

    /**
     * Set in onCreate before setContentViewSafely and initViews; any binding access before
     * onCreate has run makes lateinit throw.
     */
    internal lateinit var binding: EditTripScreenBinding

    /**
     * Activity-scoped view models, created lazily on first access; tripViewModel is initialized
     * last in onCreate and is given the launching intent.
     */
    internal val tripViewModel: EditTripViewModel by viewModels()
    internal val routeViewModel: TripRoutePointsViewModel by viewModels()
    /**
     * Supplies the tariff and carrier lists, their loading flag, the details flag and the flag
     * passed to updateSaveOrderButton.
     */
    internal val orderViewModel: EditTripTariffsViewModel by viewModels()
    /**
     * Only its warningState is read, and it feeds showWarning.
     */
    private val warningViewModel: WarningViewModel by viewModels()

    /**
     * Null until onCreate registers it; its results go to onPaymentResult, and onDestroy
     * unregisters it.
     */
    internal var paymentLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Registered in onCreate before initViews, because initViews hands its current value to
     * RoutePointsHelper; registering it later would pass null there. Results go to
     * onRoutePointResult.
     */
    private var routePointLauncher: ActivityResultLauncher<Intent>? = null

    @Inject
    lateinit var analytics: TripEditEvents
    @Inject
    lateinit var favoriteAnalytics: TemplateTracker
    @Inject
    lateinit var googlePayManager: GooglePayManager

    /**
     * Extra keys and mode values shared by the factories and the screen, which reads the mode back
     * for button text, analytics and the agreement line.
     */
    companion object {
        private const val EXTRA_TRIP_ID = "extraTripId"
        private const val EXTRA_MODE = "extraMode"
        private const val EXTRA_FAVORITE_ID = "extraFavoriteId"
        private const val EXTRA_OPEN_CATEGORY = "extraOpenTariffCategory"
        private const val EXTRA_OPEN_PAYMENTS = "extraOpenPaymentMethods"
        private const val MODE_FAVORITE_ADD = "addFavorite"
        private const val MODE_EDIT_TRIP = "editTrip"
        private const val MODE_FAVORITE_EDIT = "editFavorite"
        /**
         * Request code given to AutoResolveHelper and matched in onActivityResult to pick out the
         * Google Pay result.
         */
        private const val RC_GOOGLE_PAY = 991

        /**
         * Builds an editTrip intent; categoryName and openPayments are one-shot requests that
         * bindTariffs and bindPaymentMethod remove from the intent after acting on them.
         */
        fun createEditTripIntent(
            context: Context, tripId: Long, categoryName: String?, openPayments: Boolean
        ): Intent {
            return Intent(context, EditTripActivity::class.java).apply {
                putExtra(EXTRA_TRIP_ID, tripId)
                putExtra(EXTRA_MODE, MODE_EDIT_TRIP)
                putExtra(EXTRA_OPEN_CATEGORY, categoryName)
                putExtra(EXTRA_OPEN_PAYMENTS, openPayments)
            }
        }

        /**
         * Chooses editFavorite when an id is given and addFavorite when favoriteId is null; the id
         * extra is written in both cases.
         */
        fun createFavoriteIntent(context: Context, favoriteId: Long?): Intent {
            return Intent(context, EditTripActivity::class.java).apply {
                putExtra(EXTRA_FAVORITE_ID, favoriteId)
                if (favoriteId != null) {
                    putExtra(EXTRA_MODE, MODE_FAVORITE_EDIT)
                } else {
                    putExtra(EXTRA_MODE, MODE_FAVORITE_ADD)
                }
            }
        }
    }

    /**
     * Kept in a field so onResume and onPause add and remove the same instance on the scroll
     * view's tree observer.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        updateToolbarElevation()
    }

    /**
     * setupCategoriesAdapter is the only place these two are assigned, and it creates one or the
     * other depending on useCarriers; the other stays null, so every safe call on it does nothing.
     */
    private var tariffsAdapter: CategoriesAdapter? = null
    private var servicePointsAdapter: CarriersAdapter? = null
    /**
     * Returned by RoutePointsHelper.setupNonRoutePoints in initViews and refilled by
     * onRouteValidation.
     */
    private var extraPointsAdapter: ExtraPointsAdapter? = null

    /**
     * Hands the price button to the base class as this screen's content view.
     */
    override fun getContentView(): View {
        return binding.detailsBinding.priceButton
    }

    override fun isActive(): Boolean {
        return false
    }

    /**
     * Builds the views and registers every LiveData observer of the screen; onCreate calls it
     * once, after both launchers exist.
     */
    override fun initViews() {
        super.initViews()

        binding.categoriesBinding.tilName.hint = resolveString(texts.R.string.template_name)
        // Only afterTextChanged does work, launching a coroutine with the new text, so each edit
        // starts its own coroutine.
        binding.categoriesBinding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                launch {
                    InitViewsTextChangeCoroutine(this@EditTripActivity, s).run()
                }
            }
        })
        // Both route point views start a 150 ms AutoTransition on the content before their layout
        // changes, so size changes animate.
        binding.rpvFrom.setPreLayoutChangesListener {
            animateLayout(binding.content)
        }

        binding.rpvTo.setPreLayoutChangesListener {
            animateLayout(binding.content)
        }

        // Wires the from and to views to routeViewModel and the route point launcher; listener
        // callbacks either report to analytics or, for editing a point, launch a coroutine with
        // that point index.
        RoutePointsHelper.setupPointViews(
            this,
            stringManager,
            this,
            this,
            supportFragmentManager,
            routePointLauncher,
            binding.rpvFrom,
            binding.rpvTo,
            viewModel = routeViewModel,
            routePointListener = object : RoutePointsHelper.RoutePointListener {

                override fun onDismiss() {
                    analytics.onKeyboardDismissed()
                }

                override fun onPointSelected(point: Int) {
                    analytics.onPointSelected(point)
                }

                override fun onCommentClick(point: Int) {
                    analytics.onCommentClicked(point)
                }

                override fun onEnabledChanged(enabled: Boolean) {
                    // The mode extra is sent with the flag and is null when the intent lacks it.
                    analytics.addAddress(enabled, intent?.getStringExtra(EXTRA_MODE))
                }

                override fun openEditPointScreen(point: Int, name: String?) {
                    launch {
                        EditPointScreenCoroutine(this@EditTripActivity, point)(this)
                    }
                }

                override fun onClearRequested() {
                    analytics.onClearRequested()
                }

                override fun onDone() {
                    analytics.onPointSavedByClick()
                }

                override fun changePointComment(point: Int, comment: String) {
                    analytics.sendPointComment(comment)
                }
            }
        )
        // Keeps the returned adapter so onRouteValidation can compare its loading item and replace
        // its items.
        extraPointsAdapter = RoutePointsHelper.setupNonRoutePoints(
            this,
            stringManager,
            this,
            supportFragmentManager,
            routePointLauncher,
            binding.pointsList,
            routeViewModel,
            object : RoutePointsHelper.RoutePointListener {

                override fun onSearchRequested() {
                    analytics.onSearchRequested()
                }

                override fun openEditPointScreen(point: Int, name: String?) {
                    launch {
                        EditPointScreenAltCoroutine(this@EditTripActivity, point)(this)
                    }
                }

                override fun changePointComment(point: Int, comment: String) {
                    analytics.sendPointComment(comment)
                }
            }
        )

        binding.toolbarBinding.toolbar.apply {
            setNavigationContentDescription(texts.R.string.navigate_back)
            setToolbarNavigationIcon(this@EditTripActivity)
            // Back navigation closes without setting a result, like the home menu item.
            setNavigationOnClickListener {
                finish()
            }
        }

        // Both calls get the same toolbar; the title observer below writes through
        // supportActionBar, which exists only after setSupportActionBar.
        setToolbar(binding.toolbarBinding.toolbar)
        setSupportActionBar(binding.toolbarBinding.toolbar)

        // Each option change launches a coroutine carrying the changed option.
        binding.optionsList.setOptionChangedListener(object : OptionsListView.OptionChangeListener {
            override fun onOptionUpdated(option: TripOption) {
                launch {
                    OptionChangedCoroutine(this@EditTripActivity, option)(this)
                }
            }
        })

        binding.detailsBinding.bDetails.setVisible()
        // The details, payment and time buttons each launch their own coroutine on click.
        binding.detailsBinding.bDetails.setOnDebouncedClickListener {
            launch {
                ButtonEnabledCoroutine(this@EditTripActivity)(this)
            }
        }

        binding.detailsBinding.bPayment.setOnDebouncedClickListener {
            launch {
                ShowPaymentMethodsCoroutine(this@EditTripActivity).run()
            }
        }
        binding.detailsBinding.bTime.setOnDebouncedClickListener {
            launch {
                ShowTimePickerCoroutine(this@EditTripActivity).run()
            }
        }

        // Shimmers sit over the details and payment buttons; setDetailsLoading and
        // onPaymentVisible fade them in and out.
        binding.detailsBinding.bDetailsShimmer.setShimmerPlaceholder(this)
        binding.detailsBinding.bPaymentShimmer.setShimmerPlaceholder(this)

        // View type 0 gets a pool of size 0, so detached category views of that type are discarded
        // instead of reused.
        binding.detailsBinding.rvCategories.recycledViewPool.setMaxRecycledViews(0, 0)
        // Which adapter is attached depends on useCarriers; the layout manager and spacing are
        // added afterwards.
        setupCategoriesAdapter(binding.detailsBinding.rvCategories)
        binding.detailsBinding.rvCategories.apply {
            layoutManager = LinearLayoutManager(
                this@EditTripActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // 16 dp in pixels, used for both spacing arguments of the decoration.
            val spacing = dpToPixelsInt(16)
            val itemDecoration = PaddingItemDecoration(1, spacing, spacing)
            addItemDecoration(itemDecoration)
        }
        // Fills the category shimmer with placeholder items, laid out horizontally like the real
        // list.
        binding.detailsBinding.shimmerCategories.root.inflatePlaceholders(
            3, 5, binding.detailsBinding.shimmerCategories.shimmerContainer
        )
        binding.detailsBinding.shimmerCategories.shimmerContainer.orientation = RecyclerView.HORIZONTAL
        binding.detailsBinding.tvRentCarAgreement.setText(texts.R.string.rent_car_agreement)

        // The primary action hides the keyboard before launching the save coroutine; the alternate
        // action launches a separate coroutine.
        binding.detailsBinding.priceButton.setCallbacks(
            object : PriceTextAccentButton.PriceActionCallbacks {
                override fun onPrimaryAction() {
                    hideSoftKeyboard()
                    launch {
                        PriceButtonClickCoroutine(this@EditTripActivity).run()
                    }
                }

                override fun onAlternateAction() {
                    launch {
                        PriceContentClickCoroutine(this@EditTripActivity)(this)
                    }
                }
            }
        )

        binding.detailsBinding.tvRentCarAgreement.apply {
            // With no movement method, taps go only to the debounced listener, which opens the
            // service rules URL from the user profile (an empty string when the profile or URL is
            // null) in the build's language.
            movementMethod = null
            setOnDebouncedClickListener {
                openLink(
                    authPresenter.getUserProfile()?.serviceRulesUrl ?: "",
                    appSettings().language,
                    this@EditTripActivity
                )
            }
        }

        // Bottom panel covers the end of the scroll content, so reserve its height
        binding.detailsBinding.root.doOnPreDraw {
            // doOnPreDraw runs once, just before the next draw, when the panel has been measured,
            // so it.height is its real height.
            binding.scrollView.updatePadding(bottom = it.height)
        }

        // Listeners
        tripViewModel.loading.distinctUntilChanged().observe(this) {
            // When loading ends, the scroll listener is run once by hand so the toolbar shadow
            // matches the current scroll position even if no scroll event follows.
            setContentLoading(it)
            if (!it) {
                scrollListener.onScrollChanged()
            }
        }
        // Closes without setting a result.
        tripViewModel.closeEvent.observe(this) {
            finish()
        }
        tripViewModel.title.distinctUntilChanged().observe(this) {
            supportActionBar?.title = it
        }
        tripViewModel.favoriteSection.distinctUntilChanged().observe(this) {
            bindCategories(it)
        }
        tripViewModel.routePoints.distinctUntilChanged().observe(this) {
            onRouteValidation(it)
        }
        tripViewModel.requiredOptions.distinctUntilChanged().observe(this) {
            bindOptions(it)
        }
        orderViewModel.nextEnabled.distinctUntilChanged().observe(this) {
            setDetailsLoading(it)
        }
        // Not passed through distinctUntilChanged, so an equal count is set again.
        tripViewModel.filledFieldsCount.observe(this) {
            onCountChanged(it)
        }
        tripViewModel.paymentMethodsLoading.distinctUntilChanged().observe(this) {
            onPaymentVisible(it)
        }
        tripViewModel.paymentMethod.distinctUntilChanged().observe(this) {
            bindPaymentMethod(it)
        }
        tripViewModel.date.distinctUntilChanged().observe(this) {
            setAddress(it.first, it.second)
        }
        orderViewModel.loading.distinctUntilChanged().observe(this) {
            setButtonsVisibility(it)
        }
        orderViewModel.tariffsDataset.distinctUntilChanged().observe(this) {
            bindTariffs(it)
        }
        orderViewModel.priravikTariffs.distinctUntilChanged().observe(this) {
            bindServicePoints(it)
        }
        // Gets every value of the flag; updateSaveOrderButton combines it with the mode extra.
        orderViewModel.tariffsReady.observe(this, ::updateSaveOrderButton)
        tripViewModel.routePointState.distinctUntilChanged().observe(this) {
            bindRoutePointState(it)
        }
        tripViewModel.calculating.distinctUntilChanged().observe(this) {
            setPriceLoading(it)
        }
        // Every emission, even an equal one, rebinds the price and sends a price analytics event.
        tripViewModel.calculation.observe(this) {
            bindPriceSummary(it)
        }
        tripViewModel.tripSectionVisible.distinctUntilChanged().observe(this) {
            onPriceVisibilityChanged(it)
        }
        // Save progress and the Google Pay flow share this overlay through setCalculateProgress.
        tripViewModel.saveInProgress.observe(this) {
            setCalculateProgress(it)
        }
        // Save responses go to onSaveResult, while favorite removal responses go to
        // handleSaveResult below.
        tripViewModel.saveResponse.observe(this) {
            onSaveResult(it)
        }
        tripViewModel.validation.observe(this) {
            // EmptyTextSource results are dropped here, so only messages and the Google Pay
            // request reach onTripCheckChanged.
            if (it !is TripCheckResult.EmptyTextSource) {
                onTripCheckChanged(it)
            }
        }
        // Rebuilds the menu so onCreateOptionsMenu reads the new value and shows or hides delete.
        tripViewModel.isEditFavorite.observe(this) {
            invalidateOptionsMenu()
        }
        tripViewModel.removeFavoriteResponse.observe(this) {
            handleSaveResult(it)
        }
        tripViewModel.cityChanging.observe(this) {
            showProgress(it)
        }
        warningViewModel.warningState.observe(this) {
            showWarning(it)
        }
    }

    /**
     * Attaches the carriers adapter when useCarriers is true and the categories adapter otherwise,
     * reusing an existing instance so a second call keeps its state. Clicks with a null tariff or
     * category are ignored; the others launch the matching coroutine.
     */
    private fun setupCategoriesAdapter(categoriesList: RecyclerView) {
        if (useCarriers(appSettings())) {
            val adapter = servicePointsAdapter ?: CarriersAdapter(object :
                CarriersAdapter.OnTariffClickListener {
                override fun onTariffClick(shopTariff: CarrierTariff?) {
                    launch {
                        shopTariff?.let { tariffClickCoroutine(this@EditTripActivity, it) }
                    }
                }
            }).also { servicePointsAdapter = it }
            categoriesList.adapter = adapter
        } else {
            val adapter = tariffsAdapter ?: CategoriesAdapter(
                object : CategoriesAdapter.OnCategorySelectedListener {
                    override fun onCategorySelected(category: TariffCategory?) {
                        launch {
                            category?.let { categoryClickCoroutine(this@EditTripActivity, it) }
                        }
                    }
                },
                categoriesStyle(appSettings())
            ).also { tariffsAdapter = it }
            categoriesList.adapter = adapter
        }
    }

    /**
     * All three context text variants show the same snackbar, with their text resolved against
     * this activity. A three-part result shows the processing overlay and starts Google Pay;
     * onActivityResult hides the overlay again when no payment data comes back. Any other type,
     * and null, return with no effect.
     */
    private fun onTripCheckChanged(result: TripCheckResult?) {
        when (result) {
            is TripCheckResult.ContextTextSourceAlt -> {
                showSnack {
                    setMessage(result.text.invoke(this@EditTripActivity)?.toString())
                }
            }

            is TripCheckResult.ContextTextSourceSecondary -> {
                showSnack {
                    setMessage(result.text.invoke(this@EditTripActivity)?.toString())
                }
            }

            is TripCheckResult.ContextTextSource -> {
                showSnack {
                    setMessage(result.text.invoke(this@EditTripActivity)?.toString())
                }
            }

            is TripCheckResult.ThreePartTextSource -> {
                setCalculateProgress(true)
                launch {
                    startGooglePay(result)
                }
            }

            else -> return
        }
    }

    /**
     * Acts only when the title is exactly GooglePay; a null subtitle or footer is passed as an
     * empty string. AutoResolveHelper then delivers the outcome to onActivityResult with
     * RC_GOOGLE_PAY.
     */
    private fun startGooglePay(result: TripCheckResult.ThreePartTextSource) {
        if (result.title == "GooglePay") {
            val gPayment = googlePayManager.loadPaymentData(
                this,
                result.subtitle ?: "",
                result.footer ?: ""
            )
            AutoResolveHelper.resolveTask(gPayment, this, RC_GOOGLE_PAY)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RC_GOOGLE_PAY -> {
                // A null intent gives null without calling getFromIntent.
                val paymentData: PaymentData? = data?.let(PaymentData::getFromIntent)
                // With payment data the view model continues the flow; without it, as on cancel,
                // the overlay shown in onTripCheckChanged is hidden here.
                if (paymentData != null) {
                    launch {
                        tripViewModel.onPaymentDataReceived(paymentData)
                    }
                } else {
                    setCalculateProgress(false)
                }
            }
        }
    }

    /**
     * The order is: inflate, set the content, record the trip id, register the launchers, build
     * the views, then init the view models. registerForActivityResult must be called before the
     * activity is started, so the launchers are registered here. If setContentViewSafely returns
     * false, nothing after it runs: no launcher, view or observer is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditTripScreenBinding.inflate(layoutInflater)
        if (!setContentViewSafely(binding.root)) return

        // getLongExtra gives -1 when the trip id extra is absent, as in the favorite modes.
        analytics.setTripId(intent?.getLongExtra(EXTRA_TRIP_ID, -1L))

        paymentLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onPaymentResult(result)
        }
        routePointLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onRoutePointResult(result)
        }

        initViews()
        // Both inits run after initViews, so every observer is already attached when the view
        // models first emit.
        orderViewModel.init(this)
        tripViewModel.init(this, intent)
    }

    private fun onCountChanged(count: Int) {
        binding.detailsBinding.bDetails.setCount(count)
    }

    /**
     * Fed by orderViewModel.nextEnabled. While true, the details button is invisible and disabled
     * under a fully opaque shimmer. When false, the shimmer fades out over 250 ms and the button
     * returns at once. Each branch first cancels the shimmer's running animation, so an older fade
     * cannot overwrite the new alpha.
     */
    private fun setDetailsLoading(loading: Boolean) {
        if (loading) {
            binding.detailsBinding.bDetails.alpha = 0f
            binding.detailsBinding.bDetails.isEnabled = false
            binding.detailsBinding.bDetailsShimmer.animate().cancel()
            binding.detailsBinding.bDetailsShimmer.alpha = 1f
        } else {
            binding.detailsBinding.bDetailsShimmer.animate().cancel()
            binding.detailsBinding.bDetailsShimmer.animate().alpha(0f).setDuration(250L).start()
            binding.detailsBinding.bDetails.alpha = 1f
            binding.detailsBinding.bDetails.isEnabled = true
        }
    }

    /**
     * Same pattern as setDetailsLoading, for the payment button, fed by paymentMethodsLoading.
     */
    private fun onPaymentVisible(loading: Boolean) {
        if (loading) {
            binding.detailsBinding.bPayment.alpha = 0f
            binding.detailsBinding.bPayment.isEnabled = false
            binding.detailsBinding.bPaymentShimmer.animate().cancel()
            binding.detailsBinding.bPaymentShimmer.alpha = 1f
        } else {
            binding.detailsBinding.bPaymentShimmer.animate().cancel()
            binding.detailsBinding.bPaymentShimmer.animate().alpha(0f).setDuration(250L).start()
            binding.detailsBinding.bPayment.alpha = 1f
            binding.detailsBinding.bPayment.isEnabled = true
        }
    }

    /**
     * The icon and title come from helpers that accept a null method. On the first binding after a
     * launch with openPayments true, the extra is removed and the button is clicked in code,
     * opening payment methods once; later emissions find the extra gone.
     */
    private fun bindPaymentMethod(state: PaymentMethod?) {
        binding.detailsBinding.bPayment.setStartIconResource(paymentMethodIcon(state))
        binding.detailsBinding.bPayment.setText(paymentMethodTitle(state, stringManager))
        val openPayments = intent?.getBooleanExtra(EXTRA_OPEN_PAYMENTS, false) ?: false
        if (openPayments) {
            intent?.removeExtra(EXTRA_OPEN_PAYMENTS)
            binding.detailsBinding.bPayment.callOnClick()
        }
    }

    private fun bindTariffs(state: TariffsState) {
        // The slide-in plays only when the adapter is empty and loading is true, which is the
        // first fill; later updates do not animate.
        if (tariffsAdapter?.itemCount == 0 && orderViewModel.loading.value == true) {
            binding.detailsBinding.rvCategories.animate().cancel()
            binding.detailsBinding.rvCategories.alpha = 0f
            binding.detailsBinding.rvCategories.translationX = dpToPixelsInt(64).toFloat()
            binding.detailsBinding.rvCategories.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(400)
                .start()
        }

        // A null category list becomes empty; the selection uses serviceInfo and a copy of
        // pointIds, and the list scrolls to it after 500 ms.
        tariffsAdapter?.setCategories(
            state.clientInfos ?: ArrayList(), state.isSearchAllowed
        )
        tariffsAdapter?.setSelection(state.serviceInfo, ArrayList(state.pointIds ?: emptyList()))
        binding.detailsBinding.rvCategories.postDelayed({ scrollToSelectedCategory() }, 500L)

        // The category request is handled only once loading is not true, so it is matched against
        // the loaded list, and removing the extra makes it one-shot. When selectCategoryByName
        // does not return true, the adapter's callback gets the currently selected category
        // instead; with a null adapter nothing happens.
        if (orderViewModel.loading.value != true) {
            val categoryName = intent?.getStringExtra(EXTRA_OPEN_CATEGORY)
            if (!categoryName.isNullOrEmpty()) {
                val name = intent?.getStringExtra(EXTRA_OPEN_CATEGORY)
                intent?.removeExtra(EXTRA_OPEN_CATEGORY)
                if (tariffsAdapter?.selectCategoryByName(name) != true) {
                    tariffsAdapter?.callback?.onCategorySelected(tariffsAdapter?.getSelectedCategory())
                }
            }
        }
    }

    /**
     * Animates the content when there is no adapter yet, or when hasLoadingItem differs from
     * whether any new item is visible (for example, true while every new item is hidden). The
     * items are then replaced.
     */
    private fun onRouteValidation(value: Pair<List<ExtraPoint>, ExtraPointsConfig>) {
        val adapter = extraPointsAdapter
        if (adapter == null || adapter.hasLoadingItem() != value.first.any { it.isVisible }) {
            animateLayout(binding.content)
        }
        extraPointsAdapter?.setItems(value.first, value.second)
    }

    /**
     * A null state or isVisible false hides the group. Otherwise the name is set and a new color
     * adapter is attached on each emission. The 8 dp decoration is added only when none exists, so
     * repeated emissions do not stack spacing.
     */
    private fun bindCategories(state: TripColorsState?) {
        if (state?.isVisible ?: false) {
            binding.categoriesBinding.colorsGroup.setVisible()
            binding.categoriesBinding.etName.text = state?.name

            val list = binding.categoriesBinding.list
            list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

            val spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, list.resources.displayMetrics
            ).toInt()
            val itemDecoration = PaddingItemDecoration(1, spacing, spacing)
            if (list.itemDecorationCount == 0) {
                list.addItemDecoration(itemDecoration)
            }

            list.adapter = ColorPickerAdapter(
                state?.colors, state?.selectedColor,
                object : ColorPickerAdapter.OnColorSelectedListener {
                    override fun onColorSelected(color: String?) {
                        launch {
                            // A null color is passed on as an empty string.
                            FavoriteColorSelectedCoroutine(this@EditTripActivity, color.orEmpty()).run()
                        }
                    }
                })

            val colors = state?.colors
            val selectedColor = state?.selectedColor
            // Scrolls to the selected color, or to 0 when it is null or missing. For colors [a, b,
            // c], selecting c gives 2, while selecting d makes indexOf return -1 and the scroll
            // goes to 0.
            val position = colors?.indexOf(selectedColor)?.takeIf { it >= 0 } ?: 0
            list.scrollToPosition(position)
        } else {
            binding.categoriesBinding.colorsGroup.setGone()
        }
    }

    /**
     * Passes the chosen city to tripViewModel.changeCity and returns true in every case.
     */
    override fun handleOrderResult(city: City, skipAddress: Boolean): Boolean {
        tripViewModel.changeCity(this, city)
        return true
    }

    /**
     * Turning loading on also forces the price section visible so the placeholder shows; turning
     * it off leaves visibility to bindPriceSummary.
     */
    private fun setPriceLoading(loading: Boolean) {
        binding.detailsBinding.priceButton.setPlaceholderState(loading)
        if (loading) {
            binding.detailsBinding.priceButton.setPriceVisible(true)
        }
    }

    /**
     * Shows the blocking overlay with the payment processing text, or hides it; used by save
     * progress and the Google Pay flow.
     */
    private fun setCalculateProgress(loading: Boolean) {
        if (loading) {
            binding.loadingLayout.progressBar.show(
                this,
                resolveString(texts.R.string.payment_processing),
                false
            )
        } else {
            binding.loadingLayout.progressBar.hide(this)
        }
    }

    /**
     * Toggles section 0 of the price button; updateSaveOrderButton writes section 1's text.
     */
    private fun onPriceVisibilityChanged(visible: Boolean) {
        binding.detailsBinding.priceButton.setSectionVisible(0, visible)
    }

    /**
     * Only success == true counts as saved: it reports, sets RESULT_OK without data and closes. A
     * null response or a false success reports failure and shows the server message, or the
     * generic error when the message is null.
     */
    private fun onSaveResult(response: SuccessMessageResponse?) {
        if (response?.success == true) {
            analytics.onTripSaved()
            setResult(RESULT_OK)
            finish()
        } else {
            analytics.onTripSaveFailed()
            showSnack {
                setMessage(response?.message ?: resolveString(texts.R.string.request_error))
            }
        }
    }

    /**
     * Only RESULT_OK from the payment screen launches the follow-up coroutine; other result codes
     * are ignored.
     */
    private fun onPaymentResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            launch {
                OnCreateCoroutine(this@EditTripActivity)(this)
            }
        }
    }

    /**
     * Reads the address, service point and point index; a missing index becomes -1. An address
     * with a non-negative index loads that point. Otherwise a service point is used only for index
     * 1; index 0 with only a service point does nothing.
     */
    private fun onRoutePointResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val selected: Address? = result.data?.getParcelableExtra("address")
            val servicePoint: ServicePoint? = result.data?.getParcelableExtra("service_point")
            val routePoint = result.data?.getIntExtra("point", -1) ?: -1

            if (routePoint > -1 && selected != null) {
                launch {
                    RouteLoadCoroutine(this@EditTripActivity, routePoint, selected)(this)
                }
            } else if (servicePoint != null && routePoint == 1) {
                launch {
                    RouteSaveCoroutine(this@EditTripActivity, routePoint, servicePoint)(this)
                }
            }
        }
    }

    /**
     * A null summary gives remaining time 0, distance 0 and the not-calculated title with no
     * subtitle. For a real summary, visibility is forced on and then set to whether priceDetails
     * is non-empty. The analytics event reads the title back from the button, so it reports the
     * text shown.
     */
    private fun bindPriceSummary(metrics: PriceSummary?) {
        binding.rpvTo.setRemainingTrip(metrics?.timeToArrival ?: 0, metrics?.orderDistance ?: 0f)
        binding.detailsBinding.priceButton.setPriceVisible(true)

        if (metrics != null) {
            binding.detailsBinding.priceButton.setPriceTitleText(
                metrics.priceTitle ?: resolveString(pricing.R.string.price_not_calculated)
            )
            binding.detailsBinding.priceButton.setPriceSubtitleText(metrics.priceSubtitle)
            binding.detailsBinding.priceButton.setPriceVisible(metrics.priceDetails.isNotEmpty())
        } else {
            binding.detailsBinding.priceButton.setPriceTitleText(
                resolveString(pricing.R.string.price_not_calculated)
            )
            binding.detailsBinding.priceButton.setPriceSubtitleText(null)
        }
        launch {
            analytics.updatePrice(
                tripViewModel.tripDataProvider.getOrderId(),
                binding.detailsBinding.priceButton.priceTitleText.toString()
            )
        }
    }

    /**
     * Drives the time button from the date pair: a non-empty second value picks the scheduled
     * icon, null or empty picks the now icon, and the first value becomes the label.
     */
    private fun setAddress(name: String?, address: String?) {
        binding.detailsBinding.bTime.setStartIconResource(
            if (!address.isNullOrEmpty())
                icons.R.drawable.ic_time_scheduled
            else
                icons.R.drawable.ic_time_now
        )
        binding.detailsBinding.bTime.setText(name)
    }

    /**
     * The favorite modes fix the text: add_template for addFavorite and save for editFavorite. In
     * editTrip, or with no mode, the flag picks save when false and apply_changes when true. The
     * agreement line shows only in editTrip mode with the flag true; editFavorite with true still
     * hides it.
     */
    internal fun updateSaveOrderButton(isTripMode: Boolean) {
        val mode = intent?.getStringExtra(EXTRA_MODE)
        val text = when (mode) {
            MODE_FAVORITE_ADD -> resolveString(texts.R.string.add_template)
            MODE_FAVORITE_EDIT -> resolveString(texts.R.string.save)
            else -> if (!isTripMode) {
                resolveString(texts.R.string.save)
            } else {
                resolveString(texts.R.string.apply_changes)
            }
        }
        binding.detailsBinding.priceButton.setSectionText(1, text)
        val showAgreement = isTripMode && MODE_EDIT_TRIP == intent?.getStringExtra(EXTRA_MODE)
        binding.detailsBinding.tvRentCarAgreement.visibility = if (showAgreement) View.VISIBLE else View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(menus.R.menu.edit_trip, menu)
        val item = menu.findItem(menus.R.id.action_delete)
        // Delete shows only when isEditFavorite is true, with null counting as false; the
        // isEditFavorite observer invalidates the menu so this runs again.
        item.isVisible = tripViewModel.isEditFavorite.value ?: false
        tintMenuItemIcon(item, androidx.core.content.ContextCompat.getColor(this, palette.R.color.menu_icon_tint))
        return true
    }

    /**
     * Delete removes nothing directly: it reports the tap and shows a confirm dialog whose
     * callback calls onDeleteConfirmed. Unhandled ids go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            menus.R.id.action_delete -> {
                favoriteAnalytics.trackBasketDelete()
                val msg = resolveString(texts.R.string.delete_template_confirm)
                val fragment = createConfirmDialog(msg, {
                    onDeleteConfirmed()
                })
                showDialogInActivity(fragment)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs only after the user confirms in the dialog, and launches the removal coroutine.
     */
    private fun onDeleteConfirmed() {
        launch {
            OptionsItemSelectedCoroutine(this@EditTripActivity)(this)
        }
    }

    /**
     * Same overlay as setCalculateProgress, with the please-wait text, fed by cityChanging.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            binding.loadingLayout.progressBar.show(this, resolveString(texts.R.string.please_wait), false)
        } else {
            binding.loadingLayout.progressBar.hide(this)
        }
    }

    /**
     * Fed by removeFavoriteResponse. On success it tracks the deletion, returns RESULT_OK with the
     * template_saved text under the text key, and closes. A failed result shows the server
     * message, and null shows the generic error.
     */
    private fun handleSaveResult(result: SuccessMessageResponse?) {
        if (result != null) {
            if (result.success) {
                favoriteAnalytics.trackDeleteTemplates("1")
                val data = Intent()
                val msg = resolveString(texts.R.string.template_saved)
                data.putExtra("text", msg)
                setResult(RESULT_OK, data)
                finish()
            } else {
                showSnack {
                    setMessage(result.message)
                }
            }
        } else {
            showSnack {
                setMessage(resolveString(texts.R.string.request_error))
            }
        }
    }

    /**
     * The listener is attached only between onResume and onPause, so the shadow is not updated
     * while paused.
     */
    override fun onPause() {
        super.onPause()
        binding.scrollView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }

    override fun onResume() {
        super.onResume()
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    /**
     * Unregisters both launchers; they are null when onCreate returned early, and the safe calls
     * then do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        paymentLauncher?.unregister()
        routePointLauncher?.unregister()
    }

    private fun setToolbarShadow(visible: Boolean, progress: Float) {
        if (visible) {
            binding.toolbarShadow.alpha = progress
            binding.toolbarShadow.setVisible()
        } else {
            binding.toolbarShadow.setGone()
        }
    }

    /**
     * Loading hides each content child and shifts it left by (index + 1) * 32 dp, so index 0 moves
     * 32 dp and index 2 moves 96 dp. The bottom panel drops by its measured height, or by 160 dp
     * before it has been measured.
     */
    private fun setContentLoading(loading: Boolean) {
        val content = binding.content
        if (loading) {
            for (index in 0 until content.childCount) {
                content.getChildAt(index)?.alpha = 0f
                content.getChildAt(index)?.translationX = dpToPixelsInt((index + 1) * 32) * -1f
            }
            binding.loadingPlaceholder.setVisible()
            // The shadow is forced opaque while loading; the scroll listener run when loading ends
            // resets it.
            binding.toolbarShadow.alpha = 1f
            binding.detailsBinding.bottomContent.alpha = 0f
            val measuredHeight = binding.detailsBinding.bottomContent.measuredHeight.takeIf { it > 0 }
            binding.detailsBinding.bottomContent.translationY =
                (measuredHeight ?: dpToPixelsInt(160)).toFloat()
        } else {
            // Cancels running animations, then slides the children back over 500 ms with a 50 ms
            // stagger per index (0, 50, 100 ms), and raises the panel over 350 ms.
            for (index in 0 until content.childCount) {
                content.getChildAt(index)?.animate()?.cancel()
                content.getChildAt(index)?.animate()
                    ?.setInterpolator(androidx.interpolator.view.animation.LinearOutSlowInInterpolator())
                    ?.alpha(1f)
                    ?.translationX(0f)
                    ?.setDuration(500L)
                    ?.setStartDelay(index * 50L)
                    ?.start()
            }
            binding.loadingPlaceholder.setInvisible()
            binding.detailsBinding.bottomContent.animate().cancel()
            binding.detailsBinding.bottomContent.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(350L)
                .setInterpolator(androidx.interpolator.view.animation.LinearOutSlowInInterpolator())
                .start()
        }
    }

    /**
     * Runs 500 ms after a bind, so it first checks that the activity is alive and the list
     * visible; a negative index is skipped.
     */
    private fun scrollToSelectedCategory() {
        if (isAlive() && binding.detailsBinding.rvCategories.isVisible) {
            tariffsAdapter?.getSelectedCategoryIndex()
                ?.takeIf { index -> index >= 0 }
                ?.let { binding.detailsBinding.rvCategories.smoothScrollToPosition(it) }
        }
    }

    /**
     * The same check, using the carriers adapter's selected position.
     */
    private fun scrollToSelectedServicePoint() {
        if (isAlive() && binding.detailsBinding.rvCategories.isVisible) {
            servicePointsAdapter?.selectedPosition()
                ?.takeIf { index -> index >= 0 }
                ?.let { binding.detailsBinding.rvCategories.smoothScrollToPosition(it) }
        }
    }

    /**
     * Shadow alpha ramps with scroll. If the dimension resolves to 8 px, scrollY 4 gives 0.5 and
     * scrollY 8 or more gives 1; at scrollY 0 the shadow is gone.
     */
    private fun updateToolbarElevation() {
        val elevationPx = resources.getDimension(res.R.dimen.scrollShadowOffset)
        val progress = if (binding.scrollView.scrollY < elevationPx) {
            binding.scrollView.scrollY / elevationPx
        } else {
            1f
        }
        setToolbarShadow(binding.scrollView.scrollY != 0, progress)
    }

    /**
     * Starts a 150 ms AutoTransition so the next layout change animates; a null layout does
     * nothing, and runCatching discards any exception thrown.
     */
    private fun animateLayout(layout: ViewGroup?) {
        layout.runCatching {
            if (layout != null) {
                val autoTransition = AutoTransition()
                autoTransition.setDuration(150L)
                TransitionManager.beginDelayedTransition(layout, autoTransition)
            }
        }
    }

    /**
     * Mirrors bindTariffs for carriers: the slide-in plays only on the first fill while loading,
     * null orders become an empty list, and the selection comes from seatInfo and carrier,
     * followed by a delayed scroll. There is no one-shot category handling here.
     */
    private fun bindServicePoints(servicePoints: CarriersState) {

        if (servicePointsAdapter?.itemCount == 0 && orderViewModel.loading.value == true) {
            binding.detailsBinding.rvCategories.animate().cancel()
            binding.detailsBinding.rvCategories.alpha = 0f
            binding.detailsBinding.rvCategories.translationX = dpToPixelsInt(64).toFloat()
            binding.detailsBinding.rvCategories.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(400)
                .start()
        }

        servicePointsAdapter?.setTariffs(
            servicePoints.orderInfos?.toMutableList() ?: ArrayList(), servicePoints.isSearchAllowed
        )
        servicePointsAdapter?.setSelection(servicePoints.seatInfo, servicePoints.carrier)
        binding.detailsBinding.rvCategories.postDelayed({ scrollToSelectedServicePoint() }, 500L)
    }

    /**
     * Null options pass through as null, while null blocked options become an empty list.
     */
    private fun bindOptions(options: OptionsState) {
        binding.optionsList.setOptions(
            options.options?.toMutableList(),
            options.blockedOptions ?: emptyList(),
            options.orderObject, false
        )
    }

    /**
     * With a null state the from view is enabled and not loading, while the three buttons and the
     * tariff items are disabled.
     */
    private fun bindRoutePointState(state: EditTripControls?) {
        binding.rpvFrom.isEnabled = state?.isFromEnabled ?: true
        binding.rpvFrom.setAddressLoading(state?.isFromLoading ?: false)

        var allowTo = true
        // The to view is disabled only when isToEnabled is false and the route step is 1 or less,
        // with a null step counting as 0; step 2 keeps it enabled.
        if (state?.isToEnabled == false) {
            if ((routeViewModel.observeRouteStep().value ?: 0) <= 1) {
                allowTo = false
            }
        }
        binding.rpvTo.isEnabled = allowTo
        binding.rpvTo.setAddressLoading(state?.isToLoading ?: false)

        setButtonEnabled(binding.detailsBinding.bDetails, state?.isDetailsEnabled ?: false)
        setButtonEnabled(binding.detailsBinding.bPayment, state?.isPaymentEnabled ?: false)
        setButtonEnabled(binding.detailsBinding.bTime, state?.isTimeEnabled ?: false)

        servicePointsAdapter?.setItemsEnabled(state?.isTariffsEnabled ?: false)
        tariffsAdapter?.setEnabled(state?.isTariffsEnabled ?: false)
    }

    private fun setButtonsVisibility(show: Boolean) {
        // The shimmer and the list receive opposite flags, so while loading only the shimmer gets
        // true; 4 is the value of View.INVISIBLE.
        binding.detailsBinding.shimmerCategories.root.showIf(show, hiddenValue = 4)
        binding.detailsBinding.rvCategories.showIf(!show, hiddenValue = 4)
    }

    /**
     * The transition starts before binding, so a size change from the warning animates; the three
     * lambdas report link, action and close taps.
     */
    private fun showWarning(warning: TripWarning) {
        animateLayout(binding.detailsBinding.bottomContent)
        binding.detailsBinding.bWarning.bindWarningButton(
            this,
            warning,
            { analytics.onWarningLinkClicked() },
            { analytics.onWarningActionClicked() },
            { analytics.onWarningClosed() }
        )
    }

    /**
     * Disabled views stay visible at half opacity instead of being hidden.
     */
    private fun setButtonEnabled(view: View, enabled: Boolean) {
        if (enabled) {
            view.alpha = 1f
            view.isEnabled = true
        } else {
            view.alpha = 0.5f
            view.isEnabled = false
        }
    }

    /**
     * Resource results give their value, Remote results the text of their value, and any other
     * result an empty string.
     */
    private fun resolveString(id: Int): String {
        return when (val text = stringManager.resolve(TextSource.ResourceId(id))) {
            is ResolvedText.Resource -> text.value
            is ResolvedText.Remote -> text.value.toString()
            else -> ""
        }
    }


    /**
     * False once the activity is finishing or destroyed, for work that runs after a delay.
     */
    private fun isAlive(): Boolean = !isFinishing && !isDestroyed

    /**
     * The build's vendor settings: the tariff list style and the language of opened links.
     */
    private fun appSettings() = buildConfiguration

}
