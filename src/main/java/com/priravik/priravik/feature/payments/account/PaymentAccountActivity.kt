/*
 * Hosts one fragment container that switches between the payment-method details, payment history,
 * premium info, premium program and replenishment screens, and retitles the action bar on each
 * switch. LiveData events from PaymentAccountViewModel drive this: observers attached in initViews
 * call the show and open methods. Those methods either swap fragments or start other activities
 * through result launchers registered in onCreate. Web view, required-profile and CPF results
 * return through those launchers to the view model (startCardBinding, requestMethodsReload) or
 * reload the details fragment, which is found by its "fragmentDetails" tag. Fragment tags are the
 * shared state that back handling and refreshes depend on.
 */
package com.priravik.priravik.feature.payments.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import app.ui.setActionBarNavigationIcon as setToolbarStyle
import app.analytics5.OrderScreenTracker
import app.inputfield.ProfileFieldMapper
import app.inputfield.RequiredProfileEvent
import app.language2.isPersianLocale
import app.language2.toPersianDigits
import app.payment.PaymentMethodUI
import mapping.toModel
import app.payments.ui.PaymentMethodsFragment
import app.profile2.MandatoryProfileFieldInfo
import app.replenish.ReplenishFragment
import app.res.StringIds
import com.priravik.feature.debt.ui.DebtInfoPanel
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity
import com.priravik.priravik.feature.premium.PremiumProgramFragment
import com.priravik.priravik.feature.profile.required.ProfileResultParser
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import com.priravik.priravik.struct.IdentityRequirements
import com.priravik.priravik.ui.fragments.PremiumInfoFragment
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import res.R.id as ViewIds
import javax.inject.Inject
import listener.StatusListener
import paymenthistory.PaymentHistoryFragment
import snack.SnackDatasetBuilder
import kotlinx.coroutines.launch
import ui.binding2.CoordinatorScreenBinding2
import webview.WebViewDataset

/**
 * Feature settings and analytics are field-injected. The view model is created lazily by
 * viewModels(), so it is first built when initViews attaches observers.
 */
class PaymentAccountActivity : Hilt_PaymentAccountActivity() {

    @Inject
    lateinit var featureSettings: StatusListener

    @Inject
    lateinit var paymentsAnalytics: OrderScreenTracker

    private val viewModel: PaymentAccountViewModel by viewModels()

    companion object {
        // Stores the method under the "payment_method" key. onCreate later passes the whole intent
        // to viewModel.readPaymentMethodFromIntent.
        fun createIntent(context: Context?, paymentMethod: PaymentMethodUI?): Intent {
            val intent = Intent(context, PaymentAccountActivity::class.java)
            intent.putExtra("payment_method", paymentMethod)
            return intent
        }

        // Overload that carries the boolean "owned_payment" extra instead of a payment method; the
        // second parameter's type picks the overload.
        fun createIntent(context: Context?, ownedPayment: Boolean): Intent {
            val intent = Intent(context, PaymentAccountActivity::class.java)
            intent.putExtra("owned_payment", ownedPayment)
            return intent
        }
    }

    /**
     * The nullable cast returns null when the tag is absent, but it throws ClassCastException if
     * the tag holds another fragment type. Both callers pass only "fragmentDetails".
     */
    private fun findFragment(tag: String): PaymentMethodsFragment? {
        return supportFragmentManager.findFragmentByTag(tag) as PaymentMethodsFragment?
    }

    /**
     * Does nothing when no action bar is set. It must run after setSupportActionBar, or
     * supportActionBar is still null.
     */
    private fun setupToolbar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setToolbarStyle(this)
            actionBar.setHomeActionContentDescription(StringIds.backDescription)

        }
    }

    private fun onRequiredProfileRequested(field: MandatoryProfileFieldInfo) {
        openRequiredProfile(field)
    }

    private fun onCpfStateChanged(requirements: IdentityRequirements?) {
        openCpfScreen(requirements)
    }

    /**
     * showLoading gets null here, while the history and replenishment callbacks pass a method name
     * or a URL.
     */
    private fun onLoadingChanged(loading: Boolean) {
        if (loading) showLoading(null)
        else hideProgressBar()
    }


    /**
     * The Unit payloads of these event handlers are ignored; the handlers only react to the event
     * arriving.
     */
    private fun onDetailsRefreshed(unit: Unit) {
        refreshDetailsFragment()
    }


    private fun onCloseRequested(unit: Unit) {
        finish()
    }

    private fun onDetailsRequested(unit: Unit) {
        showDetailsFragment()
    }

    private fun onHistoryViewRequested(unit: Unit) {
        showHistoryFragment()
    }

    private fun onWebViewRequested(dataset: WebViewDataset) {
        webViewLauncher?.launch(WebViewActivity.createIntent(this, dataset))
    }

    /**
     * Results from the web view land here. A non-blank "extraExitMessage" extra shows a snackbar
     * and clears the panel. Without one, the methods are reloaded. The details fragment is
     * refreshed in both cases.
     */
    private fun onReplenishmentResult(result: ActivityResult) {
        val data = result.data
        // A missing extra and a blank one are treated alike, so "   " falls to the reload branch.
        if (data != null && !data.getStringExtra("extraExitMessage").isNullOrBlank()) {
            showSnackbar { showSnackMessage(data, this) }
            paymentsAnalytics.clearPanel()
        } else {
            viewModel.requestMethodsReload()
        }
        refreshDetailsFragment()
    }

    private fun showSnackMessage(data: Intent, builder: SnackDatasetBuilder) {
        builder.setMessage(data.getStringExtra("extraExitMessage"))
    }

    private fun onRequiredProfileResult(result: ActivityResult) {
        val intent = result.data
        // A null parse result is not equal to Cancelled, so it also starts card binding. Only an
        // explicit Cancelled event skips it.
        val profileEvent = ProfileResultParser.parseResult(intent?.extras)
        if (profileEvent != RequiredProfileEvent.Cancelled) {
            launch {
                viewModel.startCardBinding(true, false)
            }
        }
    }

    /**
     * Trace: RESULT_OK starts binding with (true, true) and shows the "message" extra with
     * duration 0. Any other code starts the same binding only if data exists and
     * "extraSkipClicked" is true. A plain back press that returns no data, or data without the
     * flag, does nothing.
     */
    private fun onCpfResult(result: ActivityResult) {
        launch {
            if (result.resultCode != Activity.RESULT_OK) {
                val data = result.data ?: return@launch
                val skipped = data.getBooleanExtra("extraSkipClicked", false)
                if (!skipped) {
                    return@launch
                }
                viewModel.startCardBinding(true, true)
                return@launch
            }
            viewModel.startCardBinding(true, true)
            showSnackbar {
                setMessage(result.data?.getStringExtra("message"))
                setDuration(0)
            }
        }
    }

    /**
     * The request key is ignored. Only a non-null, non-blank "text" entry produces a snackbar.
     */
    private fun onDebtInfoResult(key: String, result: Bundle) {
        result.getString("text")
            ?.takeIf { it.isNotBlank() }
            ?.let { text ->
                showSnackbar { showSnackText(text, this) }
            }
    }

    private fun showSnackText(text: String, builder: SnackDatasetBuilder) {
        builder.setMessage(text)
    }

    private fun openCpfScreen(requirements: IdentityRequirements?) {
        // Returns silently if onCreate exited before registering the launcher.
        val launcher = cpfLauncher ?: return
        // A bankCardRequired of true selects the identity confirmation screen. False, or null
        // requirements, select CPFActivity, and a null allowSkipRequiredInfo defaults to false.
        val intent = if (requirements?.bankCardRequired == true) {
            ConfirmIdentityActivity.Starter.createIntent(this, requirements)

        } else {
            CPFActivity.createIntent(this, requirements?.allowSkipRequiredInfo ?: false)
        }

        launcher.launch(intent)
    }

    private fun openRequiredProfile(field: MandatoryProfileFieldInfo) {
        val launcher = requiredProfileLauncher ?: return
        // The field info is mapped by ProfileFieldMapper before it goes into the intent. The
        // result comes back through onRequiredProfileResult.
        val profileFieldInfo = ProfileFieldMapper.map(field)
        val intent = RequiredProfileActivity.createIntent(this, profileFieldInfo)
        launcher.launch(intent)
    }

    /**
     * Hides the progress bar first so it does not stay visible behind the dialog, which is tagged
     * "fragmentDebtInfo".
     */
    private fun showDebtInfo() {
        hideProgressBar()
        val manager = supportFragmentManager
        val fragment = DebtInfoPanel()
        showDialogSafely(manager, fragment, "fragmentDebtInfo")
    }

    /**
     * Unlike the other show methods, this one always builds a new details fragment and replaces
     * the container, so returning here reloads the selected method's details.
     */
    private fun showDetailsFragment() {
        if (isActive()) {
            hideProgressBar()

            // The listener routes each details action to another screen. Adding a card records an
            // analytics call before replenishment opens. A card change starts binding with (false,
            // false).
            val fragment: PaymentMethodsFragment = PaymentMethodsFragment.newInstance(viewModel.selectedPaymentMethod?.toModel(),
                object : PaymentMethodsFragment.PaymentMethodsListener {
                    override fun onSave() {
                        showPremiumInfoFragment()
                    }

                    override fun onCardsOpen() {
                        showPremiumProgramFragment()
                    }

                    override fun onDebtOpen() {
                        showDebtInfo()
                    }

                    override fun onAddCard() {
                        paymentsAnalytics.showError()
                        showReplenishmentFragment()
                    }

                    override fun onDeleteCard(paymentMethodId: Int) {
                        showHistoryFragment()
                    }

                    override fun onCardsChanged() {
                        launch {
                            viewModel.startCardBinding(false, false)
                        }
                    }
                })
            supportFragmentManager.beginTransaction()
                .replace(ViewIds.fragmentContainer, fragment, "fragmentDetails")
                .commit()

            val paymentMethod = viewModel.selectedPaymentMethod
            // Kotlin's toString on a null id gives the text "null", so with no selected method the
            // title is formatted with that word.
            val paymentMethodId = paymentMethod?.id.toString()
            val actionBar = supportActionBar
            if (actionBar != null) {
                // A StringResult other than Resource or Remote gives an empty format, which leaves
                // an empty title.
                val titleFormat = when (val resolved = stringManager.resolve(
                    StringRequest.ResourceId(StringIds.paymentAccountTitle)
                )) {
                    is StringResult.Resource -> resolved.value
                    is StringResult.Remote -> resolved.value.toString()
                    else -> ""
                }
                // Example: a format of "Account %s" with id 42 gives "Account 42". Under a Persian
                // locale the id first passes through toPersianDigits.
                val title = String.format(
                    titleFormat,
                    if (isPersianLocale()) paymentMethodId.toPersianDigits() else paymentMethodId
                )
                actionBar.title = title
                actionBar.subtitle = viewModel.selectedPaymentMethod?.description


            }
        }
    }

    private fun showHistoryFragment() {
        if (isActive()) {
            hideProgressBar()

            // An existing history fragment is kept as it is. The title and empty subtitle are set
            // either way, so the bar matches the screen after a back press.
            var fragment = supportFragmentManager.findFragmentByTag("fragmentHistory") as PaymentHistoryFragment?
            if (fragment == null) {
                val callback: PaymentHistoryFragment.Callback = object : PaymentHistoryFragment.Callback {
                    override fun onMethodSelected(method: String?) {
                        showLoading(method)
                    }

                    override fun onDismissed() {
                        hideProgressBar()
                    }
                }
                fragment = PaymentHistoryFragment.newInstance(callback, viewModel.selectedPaymentMethod?.toModel())
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(ViewIds.fragmentContainer, fragment, "fragmentHistory")
                transaction.commit()
            }

            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setTitle(StringIds.historyTitle)
                actionBar.subtitle = ""
            }
        }
    }

    private fun showPremiumInfoFragment() {
        if (isActive()) {
            hideProgressBar()

            // The tag is spelled "fragmentPremialInfo" both here and in the replace call, and the
            // two must stay identical for reuse to work.
            val existing = supportFragmentManager.findFragmentByTag("fragmentPremialInfo") as PremiumInfoFragment?
            if (existing == null) {
                val fragment = PremiumInfoFragment.newInstance(viewModel.selectedPaymentMethod?.bonusPrompt)
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(ViewIds.fragmentContainer, fragment, "fragmentPremialInfo")
                transaction.commit()
            }

            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setTitle(StringIds.premialInfoTitle)
                actionBar.subtitle = ""
            }
        }
    }

    private fun showPremiumProgramFragment() {
        if (isActive()) {
            hideProgressBar()
            val existing = supportFragmentManager.findFragmentByTag("fragmentPremiumProgram") as PremiumProgramFragment?

            if (existing == null) {
                // The fragment is created with the flag true on each first show.
                val fragment = PremiumProgramFragment.newInstance(true)
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(ViewIds.fragmentContainer, fragment, "fragmentPremiumProgram")
                transaction.commit()
            }

            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setTitle(StringIds.premiumProgramTitle)
                actionBar.subtitle = ""


            }

        }
    }

    private fun showReplenishmentFragment() {
        if (isActive()) {
            hideProgressBar()
            // The listener ties loading to the replenishment flow: a requested URL shows loading,
            // and dismissal hides it.
            val existing = supportFragmentManager.findFragmentByTag("fragmentReplenishment") as ReplenishFragment?
            if (existing == null) {
                val fragment = ReplenishFragment.newInstance(object : ReplenishFragment.ReplenishListener {
                    override fun onUrlRequested(url: String?) {
                        showLoading(url)
                    }

                    override fun onDismissed() {
                        hideProgressBar()
                    }
                })
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(ViewIds.fragmentContainer, fragment, "fragmentReplenishment")
                transaction.commit()
            }

            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setTitle(StringIds.replenishmentTitle)
                actionBar.subtitle = ""


            }
        }
    }

    /**
     * Does nothing when the details fragment is not in the container, for example while history is
     * showing.
     */
    private fun refreshDetailsFragment() {
        val details = findFragment("fragmentDetails")
        if(details != null){
            details.loadData()
        }
    }

    /**
     * The launchers stay null until onCreate registers them. They are unregistered in onDestroy.
     */
    private var webViewLauncher: ActivityResultLauncher<Intent>? = null
    private var requiredProfileLauncher: ActivityResultLauncher<Intent>? = null
    private var cpfLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Must be inflated in onCreate before initViews or getContentView read it.
     */
    private lateinit var binding: CoordinatorScreenBinding2

    override fun initViews() {
        super.initViews()
        // setSupportActionBar must come before setupToolbar, because setupToolbar reads
        // supportActionBar.
        setToolbar(binding.panelBinding.toolbar)
        setSupportActionBar(toolbar)
        setupToolbar()
        progressBar = binding.toolbarBinding.progressBar

        // Each observer is bound to this activity's lifecycle, so events are delivered only while
        // it is at least started.
        viewModel.paymentSelected.observe(this) { onDetailsRequested(it) }

        viewModel.history.observe(this) { onHistoryViewRequested(it) }
        viewModel.cardInfo.observe(this) { onWebViewRequested(it) }
        viewModel.requiredProfileField.observe(this) { onRequiredProfileRequested(it) }
        viewModel.identityRequirements.observe(this) { onCpfStateChanged(it) }
        viewModel.loading.observe(this) { onLoadingChanged(it) }
        viewModel.reloadMethods.observe(this) { onDetailsRefreshed(it) }
        // The screen closes once the view model reports that there is no payment method.
        viewModel.noPaymentMethod.observe(this) { onCloseRequested(it) }
    }

    override fun getContentView(): View =
        binding.firstFrame


    /**
     * From any secondary screen, back returns to the details fragment. Only when details is
     * already showing does the default back run, which normally finishes the activity.
     */
    override fun onBackPressed() {
        var fragment = findFragment("fragmentDetails")
        if (fragment == null) {
            showDetailsFragment()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CoordinatorScreenBinding2.inflate(layoutInflater)
        // If the content view cannot be set, onCreate stops here, so the launchers stay null and
        // no observers are attached.
        if(!setContentViewSafely(binding.root)) return

        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why the launchers are registered here rather than when a screen is opened.
        webViewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onReplenishmentResult(it) }
        requiredProfileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onRequiredProfileResult(it) }
        cpfLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onCpfResult(it) }
        // Receives the bundle that the debt info dialog posts under this key and passes it to
        // onDebtInfoResult.
        supportFragmentManager.setFragmentResultListener("DebtInfoPanelRequestKey", this) { key, result ->
            onDebtInfoResult(key, result)
        }

        initViews()
        // Runs after initViews so the observers are already attached when the view model reacts to
        // the intent.
        viewModel.readPaymentMethodFromIntent(intent)
        // The analytics call may receive null when no method was selected.
        paymentsAnalytics.showPoint(viewModel.selectedPaymentMethod?.toModel())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents delivered to the running activity go to deeplink handling rather than to
        // readPaymentMethodFromIntent.
        viewModel.handleDeeplink(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe calls cover the early return in onCreate, where the launchers were never
        // registered.
        webViewLauncher?.unregister()
        requiredProfileLauncher?.unregister()
        cpfLauncher?.unregister()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow uses the same back routing as the system back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
