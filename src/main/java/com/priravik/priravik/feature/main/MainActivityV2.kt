/*
 * Runs the main bottom-navigation screen: a navigation host whose tabs are switched by hand, a
 * toolbar panel, an update panel and a progress bar, all driven by the injected MainScreen
 * presenter through the view callbacks below. Intents are handled from onStart, onPostCreate and
 * onNewIntent. Consumed intent data and extras are removed, so a later lifecycle pass does not act
 * on them twice. Trip screens start only through tripLauncher: its result either creates an order
 * and then opens the order panel, or switches to the home tab. The presenter's view and both
 * result launchers are set up in onCreate only after setContentViewSafely succeeds; otherwise they
 * stay unset and the launcher-based actions do nothing.
 */
package com.priravik.priravik.feature.main

import app.address.model.RouteAddress as Address
import app.analytics5.TabNavigator
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.os.Parcelable
import android.os.Process
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import res.R.navigation as NavigationIds
import res.R.id as ViewIds
import coil.target.Target
import res.R.color as ColorRes
import com.google.android.material.navigation.NavigationBarMenuView
import com.priravik.feature.about.ui.AboutActivity
import com.priravik.feature.webview.ui.WebViewCallback
import com.priravik.priravik.feature.calsavo.CreateCalsavoWalletActivity
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.edittrip.EditTripActivity
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.joint_trip.JointTripActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.notifications.NotificationsActivity
import com.priravik.priravik.feature.order.OrderPanelFragment
import com.priravik.priravik.feature.order_service.OrderServiceFragment
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.feature.preferences.PreferencesActivity
import com.priravik.priravik.feature.premium.PremiumProgramFragment
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.template.EditFavoriteAddressActivity
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.struct.LinkItem as CustomUrl
import com.priravik.priravik.struct.DriverArrivalState as MainState
import com.priravik.priravik.ui.behavior.BottomAnchorSnackBarBehavior
import com.priravik.priravik.utils.applinks.DeeplinkViewModel
import com.priravik.tools.HandlerExtension
import com.priravik.tools.MiUiHelper
import ui.binding2.MainNavigationBinding
import dialog2.AlertDialogBuilder
import dialog2.DialogButtonsBuilder
import dialog2.DialogOptionsBuilder
import dialog2.defaultDialog
import app.edge.Edge2EdgeCompat
import app.ui.setGone as hide
import extensions.runOnFragmentAttached
import app.ui.setPaddingTop
import app.ui.setVisible
import app.ui.setVisible as show
import app.ui.showDialogInActivity
import app.ui.isNightMode
import favorites.SelectionListener
import app.language2.getDefaultLocale
import app.geo.City
import app.profile.User
import com.priravik.priravik.domain.interactor.TripsInteractor
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.platform.DeeplinkLauncher
import app.platform.normalizeUri
import app.platform.shareText
import app.logging.logErrorWithThrowable as logError
import menu.MenuItemClickListener
import ui.callbacks.ControlPanel
import app.dto6.OrderStatus as RideInfo
import app.options.ConfigLoader
import app.res.StringIds
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import res.R.style as StyleIds
import trips.TripSelectionListener
import app.webdata.toBundle
import webview.WebViewDataset
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.DriverArrivalState
import coil.ImageLoader
import com.priravik.feature.widget.PriravikProgressBar

/**
 * Serves as mainPresenter's view and as the callback target of the hosted fragments, dialogs and
 * menus; most overrides either change the bottom bar's selected item, navigate the nav host
 * directly or start another activity.
 */
class MainActivityV2 : HiltMainActivity(), MainView,
    TripSelectionListener, SelectionListener, MenuItemClickListener,
    WebViewCallback, PremiumProgramFragment.Callbacks, MainFlagsCallback, ControlPanel, MainCallbacks,
    MainActivityContract, OrderConfirmationV2Coordinator
{

    // onCreate attaches this activity as the presenter's view by casting this object to
    // Presenter<MainView>, so the injected instance must also implement that interface or the cast
    // throws.
    @Inject
    lateinit var mainPresenter: MainScreen
    @Inject
    lateinit var mainActivityAnalytics: TabNavigator
    @Inject
    lateinit var getSettingsUseCase: ConfigLoader

    // Both launchers are registered in onCreate and stay null if onCreate returns early, which is
    // why every launch and unregister goes through a null check.
    private var tripLauncher: ActivityResultLauncher<Intent>? = null
    private var settingsLauncher: ActivityResultLauncher<Intent>? = null
    // Holds the running height animation of the update panel; animateBottomPanel cancels it before
    // creating the next one, so a show and a hide never animate the panel at the same time.
    private var heightAnimator: ValueAnimator? = null
    private lateinit var binding: MainNavigationBinding

    // Menu item ids that double as navigation destination ids; the bar's selectedItemId is
    // compared with them to decide whether a tab switch is needed at all.
    private val homeTabId = ViewIds.tabHome
    private val ordersTabId = ViewIds.tabOrders
    private val menuTabId = ViewIds.tabMenu
    private val orderTabId = ViewIds.tabOrder
    private val promoTabId = ViewIds.tabPromo
    private val orderPanelTabId = ViewIds.tabOrderPanel

    // Activity-scoped; openMenuTab stores a deep-link Uri in it even when the tab itself cannot be
    // switched.
    private val appLinksViewModel by viewModels<DeeplinkViewModel>()

    @Inject
    lateinit var tripsInteractor: TripsInteractor

    // The two cities of the city-change dialog: the signed-in user's and the one the session
    // detected; reset() drops the detected one once the dialog is answered.
    private val cityDetector = CityDetector()

    // Each property calls its source anew on every read, so the values used for reporting can
    // change once reset() has run.
    private inner class CityDetector {
        val currentCity: User get() = authPresenter.getAuthCredentials()
        val suggestedCity: City? get() = tripsInteractor.getRoute()
        fun reset() = tripsInteractor.clearCache()
    }

    override fun shouldApplyInsets(): Boolean {
        return false
    }

    override val edgeCompat = Edge2EdgeCompat(false, false)

    // Never calls super, so every back press is decided here, in this order: a first child
    // fragment that is a FlagProvider returning false swallows the press; any tab other than the
    // order panel returns to it; on the order panel, an OrderServiceFragment with location access
    // pops through orderServiceBack; otherwise the activity finishes when isDrawerOpen() is true,
    // or else an exit dialog is shown.
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val navController = findNavController(ViewIds.navHostFragment)
        val navHostFragment = supportFragmentManager.findFragmentById(ViewIds.navHostFragment)!!
        // Only the first child of the nav host is checked; the !! above and this index require a
        // nav host with at least one child fragment.
        val pagerFragment = navHostFragment.childFragmentManager.fragments[0]

        if (pagerFragment is FlagProvider && !pagerFragment.isEnabled()) {
            return
        }

        if (binding.bottomNavigation.selectedItemId != orderPanelTabId) {
            openOrderTab()
        } else {
            if (pagerFragment is OrderServiceFragment && mainPresenter.hasLocationAccess()) {
                navController.navigate(ViewIds.orderServiceBack)
                mainActivityAnalytics.openTab(ViewIds.tabOrderPanel, true)
                return
            }
            if (mainPresenter.isDrawerOpen()) {
                mainActivityAnalytics.openHome()
                finish()
            } else {
                mainActivityAnalytics.openSettings()
                showDialogInActivity(defaultDialog {
                    buildExitDialog(this)
                })
            }
        }
    }

    private fun buildExitDialog(builder: AlertDialogBuilder){
        builder.message(resolveString(StringIds.exitDialogMessage))
        builder.buttons {
            buildExitButtons(this)
        }
    }

    // The secondary button only closes the dialog; the primary one reports through openProfile()
    // and then finishes the activity.
    private fun buildExitButtons(builder: DialogButtonsBuilder){
        builder.secondary(resolveString(StringIds.exitDialogNegative))
        builder.primary(resolveString(StringIds.exitDialogPositive)) {
            mainActivityAnalytics.openProfile()
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val navHostFragment = supportFragmentManager.findFragmentById(ViewIds.navHostFragment)
        if (navHostFragment != null) {
            val fragments = navHostFragment.childFragmentManager.fragments
            fragments?.forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    // Called from both onStart and onNewIntent. It routes the intent data by host: the bonus hosts
    // open an external link in the build's language, the order hosts and any geo: URI go to the
    // presenter, and host "app" dispatches its action query parameter. Clearing the data at the
    // end keeps the next onStart from handling the same link again.
    private fun handleIntentData() {
        // Runs on every call, before the intent is checked, so it does not depend on the intent
        // carrying data.
        mainPresenter.handeFirstAppLaunchDeeplink()
        val intent = intent ?: return
        val data = intent.data ?: return
        when (data.host) {
            "bonus.example", "bonus-sea.example" -> DeeplinkLauncher.openLink(
                this,
                data.normalizeUri(),
                buildConfiguration.language
            )

            "order.example", "gmm1", "order" -> mainPresenter.handleDeepLink(data, intent)
            "app" -> {
                // A missing or blank action does nothing, but the data is still cleared below; an
                // action the presenter reports as unhandled is re-sent as ACTION_VIEW with the
                // same Uri.
                val action = data.getQueryParameter("action")
                if (!action.isNullOrBlank()) {
                    val handled = mainPresenter.handleDeepLinkAction(action, data)
                    if (!handled) {
                        startActivity(Intent(Intent.ACTION_VIEW, data))
                    }
                }
            }
            else -> {
                // geo: URIs have no host, so they land in this branch; any other unmatched host is
                // ignored.
                if (data.scheme == "geo") {
                    mainPresenter.handleDeepLink(data, intent)
                }
            }
        }
        getIntent().data = null
    }

    // Runs after onCreate and onStart, so handleIntentData has already run once from onStart by
    // the time the ride id and the presenter's intent extras are handled here.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // A missing bundle and a stored 0 both become null; the value is written in
        // onSaveInstanceState.
        val selectedItemId = savedInstanceState?.getInt("extraSelectedItemId", 0).takeIf { it != 0 }
        setupBottomNavigation(selectedItemId)
        initViews()
        setViewsListeners()
        // rideId comes from the base activity; if the conversion or selectOrder throws, the error
        // is caught and ignored, and no order is selected.
        val id = this.rideId
        if (id != null) {
            try {
                mainPresenter.selectOrder(id.toLong())
            } catch (e: Throwable) {

            }
        }
        // Both calls run in one coroutine, so handleIntentExtras starts only after
        // handlePostCreate has returned.
        launch {
            mainPresenter.also {
                it.handlePostCreate(this@MainActivityV2)
                it.handleIntentExtras()
            }
        }

        if (intent != null) {
            // A true extraOverrideAnimation replaces the transition for this start with no
            // animation.
            if (intent.getBooleanExtra("extraOverrideAnimation", false)) {
                overridePendingTransition(0, 0)
            }
        }
    }

    // Order matters here. The theme is set before the binding is inflated. The launchers are
    // registered while the activity is still being created, as the Activity Result API requires. A
    // failed setContentViewSafely returns before the presenter, the launchers and the toolbar are
    // set up.
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setTheme(StyleIds.mainTheme)
        // Only in day mode, and only when MiUiHelper reports one of its two ROM checks, one extra
        // bit is ORed into the decor view's systemUiVisibility while the bits already set are
        // kept.
        if (!isNightMode && (MiUiHelper.isEmUi() || MiUiHelper.isMiUi())) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or 8192
        }

        binding = MainNavigationBinding.inflate(layoutInflater)

        if (!setContentViewSafely(binding.root)) {
            return
        }

        @Suppress("UNCHECKED_CAST")
        (mainPresenter as Presenter<MainView>).attachView(this, this)

        // Result codes 200 and 201 carry a ride id; handleRideResult passes true as the creation
        // flag only for 200. Every other code, including a cancelled trip screen, selects the home
        // tab through showLoading.
        tripLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
                if (activityResult.resultCode == 200 || activityResult.resultCode == 201) {
                    activityResult.data?.let {
                        // -1 marks a missing extra; then no order is created and no tab switch
                        // happens.
                        val rideId = it.getLongExtra("ride_id", -1L)
                        if (rideId != -1L) {
                            // invokeOnCompletion fires whether the coroutine completes, fails or
                            // is cancelled, so the order tab is opened in all three cases.
                            launch(Dispatchers.Main) {
                                handleRideResult(rideId, activityResult)
                            }.invokeOnCompletion { openOrderTab() }
                        }
                    }
                } else {
                    showLoading()
                }
            }
        // Only RESULT_OK with restart_activity set to true recreates the activity; every other
        // result is ignored.
        settingsLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    activityResult.data?.let {
                        if (it.getBooleanExtra("restart_activity", false)) {
                            recreate()
                        }
                    }
                }
            }

        setSupportActionBar(binding.includedPanel.toolbar)
        // Points the base-class progressBar at the included bar view; the mascot and message
        // updates in onStateChanged and progressBarOf() act on this instance.
        progressBar = binding.includedBar.progressBar
        mainPresenter.startInAppUpdateChecking(this)

        mainActivityAnalytics.openHistory()
        mainActivityAnalytics.openScreen(orderPanelTabId)
        mainActivityAnalytics.openTab(orderPanelTabId)
    }

    // Both launchers are unregistered here and registered again by the next onCreate.
    override fun onDestroy() {
        super.onDestroy()
        tripLauncher?.unregister()
        settingsLauncher?.unregister()
    }

    // setIntent comes first because handleIntentData reads getIntent(). Unlike onPostCreate,
    // handleIntentExtras runs here without a preceding handlePostCreate.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntentData()

        // Handled as in onPostCreate: a failing conversion or selection is caught and ignored.
        this.rideId?.let {
            try {
                mainPresenter.selectOrder(it.toLong())
            } catch (e: Throwable) {

            }
        }
        mainPresenter.startActivityFromIntent(intent)

        launch {
            mainPresenter.handleIntentExtras()
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, including when the trip screen or another activity comes on top of
        // this one.
        mainPresenter.restartApp()
        mainPresenter.hideLoader()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The selected bottom-bar item id is stored for onPostCreate, where 0 counts as no saved
        // item.
        outState.putInt("extraSelectedItemId", binding.bottomNavigation.selectedItemId)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        mainPresenter.startListenTripsChanges()
        mainPresenter.startListenMenuState()

        val intent = intent
        // The extra is removed before it is used, so later resumes do not apply it again. Even
        // when the value is not an Address, the order tab still opens.
        if (intent != null && intent.hasExtra("address")) {
            val address = intent.getParcelableExtra<Parcelable>("address") as? Address
            intent.removeExtra("address")
            if (address != null) {
                mainPresenter.setFirstAddress(address)
            }
            openOrderTab()
        }
    }

    override fun onStart() {
        super.onStart()
        // Posted to the bar's message queue, so the locale reset runs after onStart has returned.
        binding.bottomNavigation.post {
            showWebViewSettings()
        }

        if (mainPresenter.isLoggedIn()) {
            hideProgressBar()
        }
        // The flag is read once and removed, so a later onStart on the same intent calls
        // updateCity(false).
        val checkCity = getIntent().getBooleanExtra("extraCheckCityIfNeeded", false)
        getIntent().removeExtra("extraCheckCityIfNeeded")
        mainPresenter.updateCity(checkCity)
        mainPresenter.updateMenuState()
        handleIntentData()
        mainPresenter.startActivityFromIntent(getIntent())
    }

    // Restores the app locale after a WebView has been created
    private fun showWebViewSettings() {
        // runCatching drops any exception, which leaves the locale as it was.
        runCatching {
            // The throwaway WebView is created before the locale is set below, so whatever it does
            // to the locale happens before the reset rather than after it.
            WebView(this).destroy()
            // Sets the process-wide default list first and then this activity's resource
            // configuration, both to the single locale returned by languageHandler.
            LocaleList.setDefault(LocaleList(languageHandler.getLocale()))
            val configuration = resources.configuration
            configuration.setLocales(LocaleList(languageHandler.getLocale()))
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    // A tap on the update panel hides it and starts the update only when TrackingService is not
    // running; while the service runs, the tap only hides the panel.
    private fun onRetryClick(v: View) {
        animateBottomPanel(false)

        if(!TrackingService.isRunning(this)) {
            mainPresenter.startUpdate(this)
        }
    }

    // Builds the graph with a start destination chosen by location access and binds the bar to the
    // NavController. It then replaces the item-selected listener that setupWithNavController
    // installed, so every tab switch goes through the navigation below.
    private fun setupBottomNavigation(selectedMenuItemId: Int?) {
        val bottomNavView = binding.bottomNavigation.menuView as? NavigationBarMenuView
        // Update color to order panel tab item
        val orderPanelMenuItem = bottomNavView?.findItemView(ViewIds.tabOrderPanel)
        if (orderPanelMenuItem != null) {
            orderPanelMenuItem.setIconTintList(ContextCompat.getColorStateList(this, ColorRes.orderPanelIcon))
        }
        val navController = findNavController(ViewIds.navHostFragment)
        //Set navGraph
        val navGraph = navController.navInflater.inflate(NavigationIds.main)
        // With location access the graph starts on tabOrderPanel, otherwise on tabOrderPanelAlt;
        // showSplash later switches the start when this choice no longer matches.
        navGraph.setStartDestination(if(mainPresenter.hasLocationAccess()) ViewIds.tabOrderPanel else ViewIds.tabOrderPanelAlt)
        navController.graph = navGraph
        binding.bottomNavigation.setupWithNavController(navController)
        binding.bottomNavigation.setOnItemSelectedListener { item: MenuItem ->
            mainActivityAnalytics.showTab(item.itemId)

            // Switching from the order panel to another tab resets the order panel fragment first;
            // a primary fragment that is not an OrderPanelFragment is left untouched.
            supportFragmentManager.findFragmentById(ViewIds.navHostFragment)?.also {
                (it.childFragmentManager.primaryNavigationFragment.takeIf { item.itemId != orderPanelTabId } as? OrderPanelFragment)?.resetPanel()
            }
            // While the activity is not active, the handler still returns true, so the item counts
            // as selected, but no navigation happens.
            if (isActive()) {
                navController.navigate(
                    if (item.itemId == ViewIds.tabOrderPanel && !mainPresenter.hasLocationAccess()) {
                        ViewIds.tabOrderPanelAlt
                    } else {
                        item.itemId
                    },
                    null,
                    navOptionsOf())
                mainActivityAnalytics.openTab(item.itemId)
            }
            true
        }

        // Tapping the already selected tab only reports it; it neither navigates nor resets the
        // tab.
        binding.bottomNavigation.setOnItemReselectedListener { item: MenuItem ->
            mainActivityAnalytics.showTab(item.itemId)
        }
        setupWindowInsets()
    }

    // Used for every tab switch. Single-top avoids stacking the same destination twice. Popping to
    // navStart with saveState=true saves the stack of the tab being left, and restoreState brings
    // back the stack of the target tab. For example, orders → menu → orders returns to the orders
    // stack as it was left.
    private fun navOptionsOf(): NavOptions {
        return NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setRestoreState(true)
            .setPopUpTo(ViewIds.navStart, false, true)
            .build()
    }

    private fun resolveString(id: Int): String {
        return stringText(stringManager.resolve(StringRequest.ResourceId(id)))
    }

    // Turns a string lookup into text: a Resource gives its value, a Remote gives its value's
    // toString(), and null or any other result gives an empty string.
    private fun stringText(result: StringResult?): String {
        return when (result) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
    }

    // Acts only while the order panel tab is selected. When the start destination no longer
    // matches location access, the start is changed, and the matching panel is opened on the next
    // main-loop pass, provided the activity is still active. For example, access granted while
    // tabOrderPanelAlt is the start makes tabOrderPanel the start and navigates to it.
    private fun showSplash() {
        if (binding.bottomNavigation.selectedItemId == ViewIds.tabOrderPanel) {
            val navController = findNavController(ViewIds.navHostFragment)
            val startDestinationId = navController.graph.findStartDestination().id
            val targetId = if (mainPresenter.hasLocationAccess()) ViewIds.tabOrderPanel else ViewIds.tabOrderPanelAlt
            if (startDestinationId != targetId) {
                navController.graph.setStartDestination(targetId)
                binding.bottomNavigation.post {
                    if (isActive()) {
                        navController.navigate(targetId, null, navOptionsOf())
                    }
                }
            }
        }
    }

    // Opens the trip screen for a newly created ride only while the screen is started; showLoading
    // first switches to the home tab. The progress bar is hidden 1500 ms later whether or not the
    // trip screen was opened, unless the activity is finishing by then.
    private fun openTripForRide(rideId: Long, collapseBottomSheet: Boolean = false) {
        if (isScreenStarted()) {
            showLoading()
            val bundle = Bundle()
            bundle.putLong("ride_id", rideId)
            bundle.putBoolean("ride_created", true)
            // collapseBottomSheet stays false except when ProgressCompletionAction passes the
            // state's hasTitleText().
            bundle.putBoolean("collapse_bottom_sheet", collapseBottomSheet)
            handleBundle(bundle)
        }
        HandlerExtension.postDelayed({
            if (!isFinishing) {
                hideProgressBar()
            }
        }, 1500L)
    }

    override fun setTitle(title: CharSequence?) {
        // Redirects activity titles to the toolbar inside the included panel.
        binding.includedPanel.toolbar.setTitle(title)

    }

    // The progress bar of the base screen, for the image targets below.
    private fun progressBarOf(): PriravikProgressBar? = progressBar

    override val count: Int get() {
        // The top panel's measured height in pixels; it is 0 until the panel has been measured.
        return binding.includedPanel.root.measuredHeight
    }

    // Does nothing while inactive. Otherwise it hides the update panel and shows an error snackbar
    // whose retry action calls startUpdate again.
    override fun showError(th: Throwable?) {
        if (isActive()) {
            animateBottomPanel(false)
            showSnack {
                message(resolveString(StringIds.errorMessage))
                action(resolveString(StringIds.retry)) {
                    mainPresenter.startUpdate(this@MainActivityV2)
                }
            }
        }
    }

    // Switches the bar to the home tab only when that tab is not already selected and the fragment
    // state is not saved yet, because fragment transactions are not allowed after
    // onSaveInstanceState; the item listener does the navigation.
    override fun showLoading() {
        if (isActive()) {
            if (binding.bottomNavigation.selectedItemId != homeTabId && !supportFragmentManager.isStateSaved) {
                mainActivityAnalytics.openScreen(homeTabId)
                binding.bottomNavigation.setSelectedItemId(homeTabId)
            }
        }
    }

    // Same guarded switch as showLoading, but to the orders tab.
    override fun dismissDialogs() {
        if (isActive()) {
            if (binding.bottomNavigation.selectedItemId != ordersTabId && !supportFragmentManager.isStateSaved) {
                mainActivityAnalytics.openScreen(ordersTabId)
                binding.bottomNavigation.setSelectedItemId(ordersTabId)
            }
        }
    }

    override fun getContentView(): View {
        return binding.bottomNavigation
    }

    override fun onProfileClick() {
        mainActivityAnalytics.openOrders()
        ProfileActivity.start(this)
    }

    override fun openNotifications() {
        NotificationsActivity.start(this)
    }

    // The wallet deep link opens the Calsavo wallet creation with the link's data.
    override fun openWalletCalsaVo(uri: Uri) {
        startActivity(CreateCalsavoWalletActivity.createIntent(this).setData(uri))
    }

    // After the base hide, refreshes the city and the menu state, then re-checks the order panel's
    // start destination through showSplash.
    override fun hideLoading() {
        super.hideLoading()
        hideProgressBar()
        mainPresenter.updateCity()
        mainPresenter.updateMenuState()
        showSplash()
    }

    override fun setCityLoading(isLoading: Boolean) {
        if (isLoading) showProgressBar(resolveString(StringIds.loading)) else hideProgressBar()
    }

    // An available update is downloaded right away, without asking.
    override fun showUpdateAvailable() {
        mainPresenter.startInAppUpdateDownloading(this)
    }

    // The update panel is shown only when TrackingService is not running and the activity is
    // active; otherwise it is hidden. isEnabled marks the shown state, so the hint toast appears
    // only on the first show.
    override fun showUpdateDownloaded() {
        if(!TrackingService.isRunning(this) && isActive()) {
            if (!binding.updatePanel.isEnabled) {
                Toast.makeText(
                    applicationContext,
                    resolveString(StringIds.updatePanelHint),
                    Toast.LENGTH_SHORT).show()
            }
            animateBottomPanel(true)
        } else {
            animateBottomPanel(false)
        }
    }

    override fun setPendingTrips(bool: Boolean, count: Int) {
        // Badge for the fourth menu item (index 3); bool alone decides visibility, and count adds
        // a number only when it is positive.
        setupBadge(binding.bottomNavigation.menu.getItem(3), bool, count)
    }

    override fun showActiveTripCount(count: Int) {
        // Badge for the second menu item (index 1), shown only when count is positive.
        setupBadge(binding.bottomNavigation.menu.getItem(1), count > 0, count)
    }

    // A positive count shows a number in the default locale, limited to two characters: 5 shows as
    // 5 and 12 as 9+. A visible badge with count 0 gets no new number, so it keeps any number set
    // earlier or shows as a dot.
    private fun setupBadge(item: MenuItem, visible: Boolean, count: Int) {
        val mBadgeDrawable = binding.bottomNavigation.getOrCreateBadge(item.itemId)
        if (visible) {
            if (count > 0) {
                mBadgeDrawable.setBadgeNumberLocale(getDefaultLocale())
                mBadgeDrawable.setNumber(count)
                mBadgeDrawable.setMaxCharacterCount(2)
                mBadgeDrawable.setBadgeTextColor(ContextCompat.getColor(this, ColorRes.badgeTextColor))
            }
            mBadgeDrawable.setBackgroundColor(ContextCompat.getColor(this, ColorRes.badgeColor))
            mBadgeDrawable.setVisible(true)
        } else {
            mBadgeDrawable.setVisible(false)
        }
    }

    // Maps each driver-arrival state to the bottom bar and the progress bar. VisibleState shows
    // the bar, animated, only when it is visible and location access exists. UnknownState hides
    // the bar, animated, when location access exists. HiddenState shows the progress bar without
    // text. ActiveState shows the mascot and message or opens the trip. Null and any other state
    // hide the progress bar.
    override fun onStateChanged(state: MainState?) {
        when (state) {
            is MainState.VisibleState -> {
                if(mainPresenter.hasLocationAccess() && state.visible) {
                    setFlags(true, true)
                }
            }
            is MainState.UnknownState -> {
                if(mainPresenter.hasLocationAccess()) {
                    setFlags(false, true)
                }
            }
            is MainState.HiddenState -> {
                showProgressBar(null)
            }
            is MainState.ActiveState -> {
                // A missing trip or order id becomes -1, which only hides the progress bar.
                when (val rideId = state.trip?.orderId ?: -1L) {
                    -1L -> hideProgressBar()
                    else -> {
                        // A positive delay is passed to replaceMessage together with a callback
                        // that opens the trip; a zero or negative delay opens the trip at once.
                        val duration = state.getDelayMillis()
                        if (duration > 0) {
                            val imageLoader = imageLoader
                            val imageUrl = state.meta?.url
                            // The mascot is loaded from meta.url when it is not blank. A blank
                            // url, a failed load or an exception while building the request falls
                            // back to meta.resourceId, where 0 counts as no resource.
                            runCatching {
                                if (!imageUrl.isNullOrBlank()) {
                                    val builder = coil.request.ImageRequest.Builder(this)
                                    builder.data(imageUrl)
                                    builder.diskCacheKey(imageUrl)
                                    builder.memoryCacheKey(imageUrl)
                                    imageLoader.enqueue(
                                        builder.allowHardware(true).target(object : Target {
                                            override fun onSuccess(result: Drawable) {
                                                progressBar?.setMascotBitmap(result.toBitmap())
                                            }

                                            override fun onError(error: Drawable?) {
                                                state.meta?.resourceId?.takeIf { it != 0 }?.let {
                                                    progressBar?.setMascotResource(it)
                                                }
                                            }
                                        }).build()
                                    )
                                } else {
                                    state.meta?.resourceId?.takeIf { it != 0 }?.let {
                                        progressBar?.setMascotResource(it)
                                    }
                                }
                            }.onFailure {
                                imageLoader.logError(it)
                                runCatching {
                                    state.meta?.resourceId?.takeIf { it != 0 }?.let {
                                        progressBar?.setMascotResource(it)
                                    }
                                }
                            }

                            // A second, independent request loads the driver photo. Its success
                            // also sets the mascot bitmap, so whichever of the two loads finishes
                            // last decides the picture shown.
                            val tripImageLoader = imageLoader
                            // orderRef is used only when it is a RideInfo; otherwise the url is
                            // null and the message is shown without waiting for an image.
                            val tripImageUrl = state.orderRef?.let { trip ->
                                runCatching { trip as? RideInfo }.getOrNull()?.driverPhoto?.previewUrl
                            }
                            runCatching {
                                if (!tripImageUrl.isNullOrBlank()) {
                                    val builder = coil.request.ImageRequest.Builder(this)
                                    builder.data(tripImageUrl)
                                    builder.diskCacheKey(tripImageUrl)
                                    builder.memoryCacheKey(tripImageUrl)
                                    tripImageLoader.enqueue(
                                        builder.allowHardware(true).target(object : Target {
                                            // Whether the photo loads or fails, the same title is
                                            // shown for the delay and the callback then opens the
                                            // trip; the photo only changes the mascot.
                                            override fun onSuccess(result: Drawable) {
                                                progressBar?.setMascotBitmap(result.toBitmap())
                                                progressBar?.replaceMessage(state.buildTitle(this@MainActivityV2, null), duration) {
                                                    openTripForRide(rideId)
                                                }
                                            }

                                            override fun onError(error: Drawable?) {
                                                progressBar?.replaceMessage(state.buildTitle(this@MainActivityV2, null), duration) {
                                                    openTripForRide(rideId)
                                                }
                                            }
                                        }).build()
                                    )
                                } else {
                                    progressBar?.replaceMessage(state.buildTitle(this, null), duration) {
                                        openTripForRide(rideId)
                                    }
                                }
                            }.onFailure {
                                // If building or enqueueing the request throws, the error is
                                // logged and the message is still shown, so the trip can still
                                // open.
                                tripImageLoader.logError(it)
                                runCatching {
                                    progressBar?.replaceMessage(state.buildTitle(this, null), duration) {
                                        openTripForRide(rideId)
                                    }
                                }
                            }
                        } else {
                            openTripForRide(rideId)
                        }
                    }
                }
            }
            else -> hideProgressBar()
        }
    }

    override fun openCitiesActivity(isOrderscreen: Boolean) {
        // Reports through openWallet() and starts the city list in change-city mode.
        mainActivityAnalytics.openWallet()
        startActivity(
            CitiesActivity.createIntent(
                this,
                changeCity = true
            )
        )
    }

    // Does nothing while inactive or when the promo item is already selected, and then extartUri
    // is not applied. Otherwise the bar selects the menu item, and the promo destination is
    // navigated to in a posted call after that selection's own navigation.
    override fun openPromoTab(extartUri: Uri?) {
        if (isActive()) {
            if (binding.bottomNavigation.selectedItemId != promoTabId) {
                val navController = findNavController(ViewIds.navHostFragment)
                binding.bottomNavigation.selectedItemId = menuTabId
                binding.bottomNavigation.post { navigateToDeepLink(navController, extartUri) }
            }
        }
    }

    // The tab switch needs an active activity and unsaved state, but the Uri is handed to
    // appLinksViewModel in every case.
    override fun openMenuTab(extartUri: Uri?) {
        if (isActive()) {
            if (binding.bottomNavigation.selectedItemId != menuTabId && !supportFragmentManager.isStateSaved) {
                binding.bottomNavigation.selectedItemId = menuTabId
            }
        }
        extartUri?.also {
            appLinksViewModel.setUri(extartUri)
        }
    }

    // Checks isActive again because it runs from a post; the Uri, which may be null, goes under
    // extraUri in the promo destination's arguments.
    private fun navigateToDeepLink(navController: NavController, extartUri: Uri?) {
        if (!isActive()) {
            return
        }

        navController.navigate(promoTabId,
            bundleOf("extraUri" to extartUri),
            navOptionsOf())
    }


    // Does nothing while inactive, and block is then dropped. When another tab is selected, the
    // order panel is selected through the bar. When it already is, block runs immediately and its
    // exceptions are not caught.
    override fun openOrderTab(block: (() -> Unit)?) {
        if (isActive()) {
            if (binding.bottomNavigation.selectedItemId != orderPanelTabId) {
                // The block is handed to runOnFragmentAttached on the nav host's child manager
                // before the tab is switched below. Exceptions from block are swallowed here,
                // unlike the direct call in the else branch.
                supportFragmentManager.takeIf { block != null }
                    ?.findFragmentById(ViewIds.navHostFragment)?.childFragmentManager?.also {
                        it.runOnFragmentAttached {
                            try {
                                block?.invoke()
                            } catch (ignored: Throwable) {
                            }
                        }
                    }
                mainActivityAnalytics.openScreen(orderPanelTabId)
                binding.bottomNavigation.setSelectedItemId(orderPanelTabId)
            } else {
                block?.invoke()
            }
        }
    }

    override fun openLoginActivity(screen: String?) {
        // NEW_TASK together with CLEAR_TASK replaces the whole task with the login screen, so this
        // activity goes away too.
        LoginActivity.start(
            this,
            LoginActivity.createIntent(
                this,
                intentFlag = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
                code = screen,
                redirectToActivity = true
            )
        )
    }
    override fun onScreenLogin(screen: String) {
        // Unlike openLoginActivity, this starts login on top of this screen without clearing the
        // task.
        mainActivityAnalytics.openUrl(screen)
        LoginActivity.start(this, LoginActivity.createIntent(this))
    }

    // Every trip screen started from a bundle goes through tripLauncher, so its result reaches the
    // callback registered in onCreate; a null bundle starts TripActivity without extras.
    override fun handleBundle(fragmentArguments: Bundle?) {
        val launcher = tripLauncher
        if (launcher != null) {
            val intent = Intent(this, TripActivity::class.java)
            fragmentArguments?.let { intent.putExtras(it) }
            launcher.launch(intent)
        }
    }

    override fun customUrlClick(item: CustomUrl) {
        // isActive is checked after the suspending loadTrip call, since the activity can change
        // state while it waits. Inside links open the orderTabId destination with the url as
        // WebViewDataset arguments; other links go to openLink.
        launch {
            mainActivityAnalytics.loadTrip(item)
            if (item.isInside) {
                if (this@MainActivityV2.isActive()) {
                    findNavController(ViewIds.navHostFragment).navigate(
                        orderTabId,
                        WebViewDataset(item.customUrl).toBundle(Bundle()),
                        navOptionsOf()
                    )
                }
            } else {
                openLink(item)
            }
        }
    }

    override fun onClose() {
        // Navigates directly with the shared tab options while active; the bar's item listener is
        // not involved.
        if (isActive()) {
            findNavController(ViewIds.navHostFragment)
                .navigate(menuTabId, null, navOptionsOf())
        }
    }

    override fun onTripSelectionChanged(orderId: Long, select: Boolean) {
        // Any selection change, whether select is true or false, returns to the order tab.
        openOrderTab()
    }

    // create=true changes the city from the point right away and shows a loading bar. Otherwise a
    // dialog names the new city and offers choices. Both paths return true.
    override fun handleOrderResult(city: City, create: Boolean): Boolean {
        mainActivityAnalytics.openAddress(cityDetector.currentCity, city, create)
        if (create) {
            showProgressBar(resolveString(StringIds.loading))
            mainPresenter.changeCityFromPoint()
        } else {
            showDialogInActivity(defaultDialog {
                message(String.format(resolveString(StringIds.cityChangedFormat), city.name))
                options {
                    buildCityChangeOptions(this)
                }
                buttons {
                    buildCityChangeButtons(this)
                }
            })
        }
        return true
    }

    // Cancelling the dialog only reports both cities; the detected city is not reset.
    private fun buildCityChangeOptions(options: DialogOptionsBuilder) {
        options.onCancel {
            saveCityChangeOption()
        }
    }

    private fun saveCityChangeOption() {
        mainActivityAnalytics.openChat(cityDetector.currentCity, cityDetector.suggestedCity?.cityId)
    }

    // Choose-city and keep both drop the detected city through cityDetector.reset(); change keeps
    // it and lets the presenter switch the city while a loading bar shows.
    private fun buildCityChangeButtons(buttons: DialogButtonsBuilder) {
        buttons.secondary(resolveString(StringIds.cityDialogChooseCity)) {
            onCityChangeCitiesClick()
        }
        buttons.secondary(resolveString(StringIds.cityDialogKeep)){
            onCityChangeKeepClick()
        }

        buttons.primary(resolveString(StringIds.cityDialogChange)){
            onCityChangeConfirmClick()
        }
    }

    private fun onCityChangeCitiesClick() {
        // Reported before reset(), so suggestedCity is still the detected city when it is read.
        mainActivityAnalytics.openDetails(cityDetector.currentCity, cityDetector.suggestedCity?.cityId)
        cityDetector.reset()
        startActivity(CitiesActivity.createIntent(this))
    }

    private fun onCityChangeKeepClick() {
        mainActivityAnalytics.openPayment(cityDetector.currentCity, cityDetector.suggestedCity?.cityId)
        cityDetector.reset()
    }

    private fun onCityChangeConfirmClick() {
        mainActivityAnalytics.openRoute(cityDetector.currentCity, cityDetector.suggestedCity?.cityId)
        showProgressBar(resolveString(StringIds.loading))
        mainPresenter.changeCityFromDialog()
    }

    // Cancels any running bar animation first, so a delayed show cannot override a later hide.
    // With animation, showing waits 350 ms and then fades in and slides up over 250 ms, and hiding
    // starts at once. For example, with a measured height of 56 px, hiding moves translationY to
    // 56 and alpha to 0.
    override fun setFlags(show: Boolean, animate: Boolean) {
        binding.bottomNavigation.animate().cancel()
        when {
            animate -> when {
                show -> binding.bottomNavigation.animate().alpha(1f).translationY(0f)
                    .setStartDelay(350).setDuration(250).setInterpolator(androidx.interpolator.view.animation.LinearOutSlowInInterpolator())
                    .start()
                else -> binding.bottomNavigation.animate().alpha(0f).translationY(binding.bottomNavigation.measuredHeight.toFloat())
                    .setStartDelay(0).setDuration(250).setInterpolator(androidx.interpolator.view.animation.FastOutLinearInInterpolator())
                    .start()
            }
            else -> {
                // Without animation, the same end values are set at once; an unmeasured bar has
                // height 0, so hiding it only fades it.
                binding.bottomNavigation.alpha = if (show) 1f else 0f
                binding.bottomNavigation.translationY =
                    if (show) 0f else binding.bottomNavigation.measuredHeight.toFloat()
            }
        }
    }
    override fun showNotice(isSatelliteCity: Boolean, cityName: String) {
        // The city name text is always updated but is visible only for a satellite city.
        binding.includedPanel.cityName.setVisible(isSatelliteCity)
        binding.includedPanel.cityName.text = cityName
    }
    override fun onSelected(id: Long, type: Int) {
        // Type 0 edits a favorite trip, and types 1 and 2 edit a favorite address; any other type
        // is ignored.
        when (type) {
            0 -> startActivity(EditTripActivity.createFavoriteIntent(this, id))
            1, 2 -> startActivity(EditFavoriteAddressActivity.createIntent(this, id))
        }
    }
    override fun onPositionChanged(itemId: Int) {
        // The add-address action creates a new favorite address; every other id creates a new
        // favorite trip.
        if (itemId == ViewIds.addAddressAction) {
            startActivity(EditFavoriteAddressActivity.createIntent(this, null))
            return
        }
        startActivity(EditTripActivity.createFavoriteIntent(this, null))
    }
    override fun menuItemClick(itemId: Int) {
        // Reports the id first, then dispatches it; an unknown id only gets reported.
        mainActivityAnalytics.selectTab(itemId)
        when (itemId) {
            // Preferences go through settingsLauncher, so a restart_activity result can recreate
            // this screen.
            ViewIds.menuPreferences -> settingsLauncher?.launch(Intent(this, PreferencesActivity::class.java))
            ViewIds.menuAbout -> AboutActivity.launch(this)
            ViewIds.menuFeedback -> FeedBackActivity.start(this)
            ViewIds.menuNotifications -> NotificationsActivity.start(this)
            ViewIds.menuPaymentAccount -> startActivity(PaymentAccountActivity.createIntent(this, true))
            ViewIds.menuRefresh -> mainPresenter.updateMenuState()
            ViewIds.menuLogin -> openLoginActivity()
            ViewIds.menuJointTrip -> JointTripActivity.start(this, JointTripActivity.createIntent(this, null, null))
            // The text starts from the loaded config's non-blank shareMessage. Any Remote result
            // for "Share" replaces it, even a blank one. Nothing is shared when the final text is
            // blank.
            ViewIds.menuShare -> launch {
                val stringManager = stringManager
                var shareText = getSettingsUseCase.loadConfig()?.shareMessage?.takeIf { it.isNotBlank() } ?: ""
                val result = stringManager.getRemote(StringRequest.RemoteCode("Share"))
                if (result is StringResult.Remote) {
                    shareText = stringText(result)
                }
                if (shareText.isNotBlank()) {
                    this@MainActivityV2.shareText(shareText, buildConfiguration.name)
                }
            }
            // Stops tracking, finishes, then kills this process at once.
            ViewIds.menuExit -> {
                TrackingService.stop(applicationContext)
                finish()
                Process.killProcess(Process.myPid())
            }
        }
    }
    override fun onIdChanged(cityId: Long) {
        openOrderTab()
    }
    override fun onResult(result: String) {
        // The snackbar is shown even while inactive; the navigation to the menu destination
        // happens only while active.
        showSnack {
            message(result)
        }
        if (isActive()) {
            findNavController(ViewIds.navHostFragment).navigate(menuTabId, null, navOptionsOf())
        }
    }

    override fun setEnabled(isRefreshing: Boolean) {
        // true shows both the action bar and the toolbar content, false hides both.
        if (isRefreshing) {
            val bar = supportActionBar
            bar?.show()
            binding.includedPanel.toolbarContent.show()
        } else {
            val bar = supportActionBar
            bar?.hide()
            binding.includedPanel.toolbarContent.hide()
        }
    }

    override fun setProgress(progress: Float) {
        // progress is used as alpha, so 0 makes the toolbar content invisible while it keeps its
        // space, and 1 shows it fully.
        binding.includedPanel.toolbarContent.alpha = progress
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // Delegates to ControlPanel's implementation, chosen explicitly with super<ControlPanel>.
        super<ControlPanel>.onVisibilityChanged(visible)
    }

    override fun resetState() {
        // Finishes this activity and every activity below it in the task that shares its affinity.
        androidx.core.app.ActivityCompat.finishAffinity(this)
    }

    override fun onTripChecked(orderId: Long, isCollapseBottomSheet: Boolean) {
        val launcher = tripLauncher
        if (launcher != null) {
            val intent = Intent(this, TripActivity::class.java).apply {
                // REORDER_TO_FRONT brings an existing TripActivity in the task forward instead of
                // stacking a new one; the launch still goes through tripLauncher.
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                putExtra("ride_id", orderId)
                putExtra("collapse_bottom_sheet", isCollapseBottomSheet)
            }
            launcher.launch(intent)
        }
    }

    override fun initViews() {
        super.initViews()
        // isEnabled=false marks the update panel as not shown; animateBottomPanel and
        // showUpdateDownloaded read this flag as the panel's state.
        binding.updatePanel.isEnabled = false
        binding.updatePanel.setOnClickListener { onRetryClick(it) }
        val behavior = (binding.bottomNavigation.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
        if (behavior is BottomAnchorSnackBarBehavior) {
            // Enables anchoring on the bar's BottomAnchorSnackBarBehavior, assigns the behavior
            // again and requests layout so the change takes effect.
            behavior.setAnchorEnabled(true)
            (binding.bottomNavigation.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior = behavior
            binding.bottomNavigation.requestLayout()
        }
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        binding.includedPanel.cityName.setOnClickListener {
            startActivity(CitiesActivity.createIntent(this))
        }
    }

    // Idempotent in both directions: showing when isEnabled is already true, or hiding when it is
    // false, does nothing.
    private fun animateBottomPanel(value: Boolean) {
        if (value) {
            if (!binding.updatePanel.isEnabled) {
                binding.updatePanel.isEnabled = true
                binding.updatePanel.visibility = View.VISIBLE
                // measure(0,0) passes UNSPECIFIED specs, so measuredHeight is the panel's natural
                // height and becomes the animation's end value. For example, a natural height of
                // 120 px animates from 0 to 120 over 250 ms.
                binding.updatePanel.measure(0,0)
                heightAnimator?.cancel()
                heightAnimator = ValueAnimator.ofInt(0, binding.updatePanel.measuredHeight)
                heightAnimator?.duration = 250
                heightAnimator?.addUpdateListener { updatePanelHeight(it) }
                // The height is forced to 0 before start, so the panel begins collapsed even
                // before the first animator update.
                binding.updatePanel.layoutParams.height = 0
                binding.updatePanel.requestLayout()
                heightAnimator?.start()
            }
        } else {
            if (binding.updatePanel.isEnabled) {
                binding.updatePanel.isEnabled = false
                heightAnimator?.cancel()
                // Hiding starts from the current measuredHeight. When it ends, the panel becomes
                // GONE and its height returns to WRAP_CONTENT, so the layout no longer holds the
                // animated value.
                heightAnimator = ValueAnimator.ofInt(binding.updatePanel.measuredHeight, 0)
                heightAnimator?.duration = 250
                heightAnimator?.addUpdateListener { updatePanelHeightHide(it) }
                heightAnimator?.addListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            binding.updatePanel.visibility = View.GONE
                            binding.updatePanel.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            binding.updatePanel.requestLayout()
                        }
                    }
                )
                heightAnimator?.start()
            }
        }
    }
    // Each frame writes the animated value as the layout height and requests layout;
    // updatePanelHeightHide below does the same while hiding.
    private fun updatePanelHeight(it: ValueAnimator) {
        val height = it.animatedValue as Int
        binding.updatePanel.layoutParams.height = height
        binding.updatePanel.requestLayout()
    }
    private fun updatePanelHeightHide(it: ValueAnimator) {
        val height = it.animatedValue as Int
        binding.updatePanel.layoutParams.height = height
        binding.updatePanel.requestLayout()
    }

    private fun setupWindowInsets() {
        // Applies the top system-bar inset as top padding of the included panel, and on API 35 and
        // above also the bottom inset as the container's bottom margin. The insets are returned
        // unconsumed, so the container's children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.fragmentContainer) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.includedPanel.root.setPaddingTop(systemBars.top)
            if(Build.VERSION.SDK_INT >= 35) {
                binding.fragmentContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    bottomMargin = systemBars.bottom
                }
            }

            insets
        }
    }

    companion object

        // Passes resultCode 200 as the creation flag (201 gives false), together with the optional
        // services, comment, other-phone and delivery-info extras; each missing extra becomes
        // null.
        private suspend fun handleRideResult(rideId: Long, result: ActivityResult) {
            mainPresenter.createOrderFromTrip(
                rideId,
                result.resultCode == 200,
                result.data?.getParcelableArrayListExtra("ride_services"),
                result.data?.getStringExtra("ride_comment"),
                result.data?.getStringExtra("ride_other_phone"),
                result.data?.getParcelableExtra<DeliveryInfo?>("ride_delivery_info")
            )
        }

        private fun onInAppUpdateError() {
            mainPresenter.startInAppUpdateChecking(this, true)
        }

    // Image target that puts a loaded drawable on the progress bar as the mascot and falls back to
    // the state's non-zero resourceId on error. A state that is not ActiveState fails the cast
    // inside runCatching, and then nothing changes.
    private class MascotLoadTarget(
        private val sourcePanel: ImageLoader,
        private val targetPanel: ImageLoader,
        private val activity: MainActivityV2,
        private val driverState: DriverArrivalState
    ) : Target {
        override fun onStart(drawable: Drawable?) {}

        override fun onError(drawable: Drawable?) {
            runCatching {
                val fallbackRes = (driverState as DriverArrivalState.ActiveState)
                    .meta
                    ?.resourceId
                    ?.takeIf { it != 0 }

                if (fallbackRes != null) {
                    activity.progressBarOf()?.setMascotResource(fallbackRes)
                }
            }
        }

        override fun onSuccess(drawable: Drawable) {
            // Если успех - возвращаем загруженную
            runCatching {
                val bitmap = drawable.toBitmap()

                if (bitmap != null) {
                    activity.progressBarOf()?.setMascotBitmap(bitmap)
                } else {
                    // Фоллбэк: возвращаем ресурс по умолчанию, если bitmap не получен
                    val fallbackRes = (driverState as DriverArrivalState.ActiveState)
                        .meta
                        ?.resourceId
                        ?.takeIf { it != 0 }

                    if (fallbackRes != null) activity.progressBarOf()?.setMascotResource(fallbackRes)
                }
            }
        }
    }

    // Shows the active state's title for delayDuringMessageConfirmation ms: built with the loaded
    // bitmap on success and without one on error. In both cases ProgressCompletionAction opens the
    // trip afterwards, and any exception, including a cast of a non-active state, is swallowed.
    private class ProgressBarImageTarget(
        private val sourcePanel: ImageLoader,
        private val targetPanel: ImageLoader,
        private val activity: MainActivityV2,
        private val driverState: DriverArrivalState,
        private val delayDuringMessageConfirmation: Long,
        private val tripId: Long
    ) : Target {
        override fun onStart(drawable: Drawable?) {}

        override fun onError(drawable: Drawable?) {
            // Даже если загрузка не удалась, пробуем заменить текст на сообщение от водителя без фото
            runCatching {
                activity.progressBarOf()?.replaceMessage(
                    (driverState as DriverArrivalState.ActiveState).buildTitle(activity, null),
                    delayDuringMessageConfirmation,
                    activity.ProgressCompletionAction(tripId, driverState)
                )
            }
        }

        override fun onSuccess(drawable: Drawable) {
            // Если успех - обновляем черех фото
            runCatching {
                val bitmap = drawable.toBitmap()
                activity.progressBarOf()?.replaceMessage(
                    (driverState as DriverArrivalState.ActiveState).buildTitle(activity, bitmap),
                    delayDuringMessageConfirmation,
                    activity.ProgressCompletionAction(tripId, driverState)
                )
            }
        }
    }

    // Opens the trip only while the activity is active, collapsing the bottom sheet when the state
    // has title text.
    private inner class ProgressCompletionAction(
        private val tripId: Long,
        private val driverState: DriverArrivalState
    ) : Function0<Unit> {
        override fun invoke() {
            if (!isActive()) {
                return
            }
            openTripForRide(tripId, (driverState as DriverArrivalState.ActiveState).hasTitleText())
        }
    }

    // Each of these getters reads the activity's property when invoked, not when constructed.
    internal class DefaultViewModelFactoryGetter(private val activity: ComponentActivity) :
        Function0<ViewModelProvider.Factory?> {
        override fun invoke(): ViewModelProvider.Factory {
            return activity.defaultViewModelProviderFactory
        }
    }

    internal class ViewModelStoreGetter(private val activity: ComponentActivity) :
        Function0<ViewModelStore?> {
        override fun invoke(): ViewModelStore {
            return activity.viewModelStore
        }
    }

    // Uses the producer's extras when there is a producer and it returns non-null; a null
    // producer, or one returning null, gives the activity's defaultViewModelCreationExtras.
    internal class CreationExtrasGetter(
        private val extrasProducer: Function0<CreationExtras?>?,
        private val activity: ComponentActivity
    ) : Function0<CreationExtras?> {
        override fun invoke(): CreationExtras {
            val producedExtras = if (this.extrasProducer != null) {
                this.extrasProducer.invoke()
            } else {
                null
            }
            if (producedExtras != null) {
                return producedExtras
            } else {
                val defaultViewModelCreationExtras =
                    this.activity.defaultViewModelCreationExtras
                return defaultViewModelCreationExtras
            }
        }
    }
}
