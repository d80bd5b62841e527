/*
 * Runs the login flow by swapping the phone form, code entry, biometric PIN and enrollment, and
 * required-profile fragments in one container. It reacts to LiveData from LoginViewModel and
 * BiometricLoginViewModel, and to callbacks from those fragments through the LoginActions,
 * LoginView, ViewHost and ControlPanel interfaces. Finishing goes through finishLoginProcess,
 * which stores the requested result and next intent in pendingResult. It then either finishes at
 * once or first fetches user info and opens an identity screen, whose return replays pendingResult
 * with finishAffinity set. The country picker's result goes back into the view model, and
 * onDestroy unregisters both launchers and clears analytics and AuthStateHolder.
 */
package com.priravik.priravik.feature.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import app.analytics5.CountryLoginTracker
import app.R
import authcode2.AuthCodeError
import authcode2.AuthCodeResult
import authcode2.AuthCodeTypeResult
import authcode2.User
import ui.callbacks.ControlPanel
import ui.callbacks.ViewHost
import com.priravik.feature.widget.applyTint
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.biometrics.BiometricEnrollFragment
import com.priravik.priravik.feature.biometrics.BiometricLoginViewModel
import com.priravik.priravik.feature.biometrics.BiometricPinFragment
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.profile.required.RequiredProfileFragment
import app.vendor.isMainBrand as isTaxsee
import ui.binding2.LogoToolbarBinding2
import app.geo.CountryInfo
import app.inputfield.RequiredProfileEvent
import app.inputfield.ProfileFieldMapper
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.profile2.MandatoryProfileFieldInfo
import app.auth.AuthStateHolder
import strings.R as StringR
import app.ui.removeFragmentsById
import app.ui.setNavigationIcon as showBackIcon

/**
 * toolbar and progressBar are not declared here; onCreate assigns them, and until then every
 * toolbar call goes through a safe call and does nothing.
 */
class LoginActivity : HiltLoginActivity(),
    ViewHost,
    ControlPanel,
    LoginActions,
    LoginView {

    /**
     * Brackets the required-profile step with onAuthStarted/onLoginEnded, records country taps and
     * changes, and is reset in onDestroy.
     */
    @Inject
    lateinit var loginAnalytics: CountryLoginTracker

    /**
     * While true, onBackPressed ignores every back press whatever the fragment or view model
     * allow.
     */
    private var backDisabled: Boolean = false

    /**
     * Delivers the picker's result to onCountryPicked.
     */
    private val countryPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        this::onCountryPicked
    )

    /**
     * Whatever result code the identity screen returns, its return replays pendingResult through
     * retryPendingResult.
     */
    private val cpfLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        this::retryPendingResult
    )

    private val loginViewModel by viewModels<LoginViewModel>()
    private val biometricViewModel by viewModels<BiometricLoginViewModel>()

    private lateinit var binding: LogoToolbarBinding2

    /**
     * The last (resultCode, intent) given to finishLoginProcess; it is null until the first finish
     * attempt, so an earlier identity-screen return does nothing.
     */
    private var pendingResult: Pair<Int?, Intent?>? = null
    /**
     * Holds the one finishing coroutine; each new finishLoginProcess call cancels the previous one
     * so two finishes cannot race.
     */
    private var finishJob: Job? = null

    /**
     * Only RESULT_OK is handled; if the extra is missing, a null country is still tracked and
     * forwarded to the view model.
     */
    private fun onCountryPicked(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val countryInfoDto =
                result.data?.getParcelableExtra<CountryInfoParcelDto>("EXTRA_COUNTRY_INFO")
            val countryInfo =
                if (result.data != null && countryInfoDto != null) countryInfoDto.toDomainModel()
                else null
            loginAnalytics.trackCountryLoginChanged(countryInfo)
            loginViewModel.onPhoneCountrySelected(countryInfo)
        }
    }

    /**
     * Replays the stored finish with finishAffinity true, which takes the immediate-finish branch
     * and so cannot reopen the identity screen.
     */
    private fun retryPendingResult(it: ActivityResult) {
        pendingResult?.let { (resultCode, intent) ->
            finishLoginProcess(resultCode, intent, finishAffinity = true)
        }
    }

    /**
     * Clears the fragment container first, then finishes with finishAffinity false so the
     * session-flag check in finishLoginProcess still applies.
     */
    private fun finishLoginFlow(resultCode: Int?, intent: Intent?) {
        supportFragmentManager.removeFragmentsById(R.id.fragment_container)
        finishLoginProcess(resultCode, intent, finishAffinity = false)
    }

    /**
     * Example: mainEventsFlow fires, so finishLoginFlow(RESULT_OK, null) arrives here with the
     * session flag set; user info says required info is needed and bankCardRequired is true, so
     * ConfirmIdentityActivity opens; on its return retryPendingResult calls back with true and the
     * activity finishes with RESULT_OK.
     */
    private fun finishLoginProcess(resultCode: Int?, intent: Intent?, finishAffinity: Boolean) {
        // Stored before any branch so that the identity-screen callback can replay exactly this
        // request.
        pendingResult = Pair(resultCode, intent)

        finishJob?.cancel()
        finishJob = launch {
            // finishAffinity true, or no session flag, means finish now without checking required
            // user info.
            if (finishAffinity || !loginViewModel.isSessionFlagSet()) {
                loginViewModel.startAddBankCard()
                // A null resultCode leaves the activity result untouched; only the next intent, if
                // any, is started.
                resultCode?.let {
                    setResult(it)
                }
                // The next screen is started before finish so the transition goes straight to it.
                intent?.let { startActivity(it) }
                finish()
            } else {
                // Shows the progress overlay, dismissing other messages, while user info is
                // fetched.
                showMessage(null, true)
                val authUserInfo = loginViewModel.fetchUserInfo()
                // A null user info makes this comparison false, so the else branch finishes
                // directly.
                if (authUserInfo?.needsRequiredInfo() == true) {
                    // A required bank card routes to the identity confirmation screen; every other
                    // case goes to the CPF screen.
                    val intentForResult = when {
                        authUserInfo?.bankCardRequired == true -> {
                            ConfirmIdentityActivity.createIntent(this@LoginActivity, authUserInfo)
                        }
                        else -> {
                            CPFActivity.createIntent(
                                context = this@LoginActivity,
                                addressAvailable = authUserInfo?.allowSkipRequiredInfo ?: false
                            )
                        }
                    }
                    cpfLauncher.launch(intentForResult)
                } else {
                    // Recursing with finishAffinity true takes the first branch, so this recursion
                    // runs only once.
                    finishLoginProcess(resultCode, intent, true)
                }
            }
        }
    }

    /**
     * Opens the code-entry step with a forward animation and a back arrow whose description names
     * the code screen.
     */
    private fun showLoginStep(
        user: User?,
        countryInfo: CountryInfo?,
        phone: String?,
        promoCode: String?,
        authTypeMain: AuthCodeTypeResult?,
        authCodeTypeResults: List<AuthCodeTypeResult?>?,
        authCode: AuthCodeResult?,
        error: AuthCodeError?
    ) {
        // runCatching drops any exception from the toolbar or transaction calls, so a failed
        // switch leaves the current screen in place.
        runCatching {
            toolbar?.showBackIcon(this)
            toolbar?.setNavigationContentDescription(StringR.string.code_navigation_description)
            toolbar?.setNavigationOnClickListener {
                val codeInputFragment = supportFragmentManager.findFragmentById(
                    R.id.fragment_container
                )
                (codeInputFragment as? FlagProvider)?.isEnabled()
            }
            supportFragmentManager.beginTransaction()
                .apply {
                    setCustomAnimations(R.anim.forward_enter, R.anim.forward_exit)
                    replace(
                        R.id.fragment_container,
                        CodeInputFragment.createInstance(
                            user,
                            countryInfo,
                            phone,
                            promoCode,
                            authTypeMain,
                            authCodeTypeResults?.filterNotNull(),
                            authCode,
                            loginViewModel.isRedirectToActivity,
                            error
                        )
                    )
                }
                .commit()
        }
    }

    /**
     * Clearing the navigation icon also makes launchBackTask return early while the phone form is
     * shown.
     */
    private fun showMainLoginFragment(
        user: User?,
        countryInfo: CountryInfo?,
        countryInit: Boolean,
        phone: String?,
        authTypes: List<AuthCodeTypeResult?>?,
        promoCode: String?,
        animate: Boolean,
        error: AuthCodeError?
    ) {
        runCatching {
            toolbar?.setNavigationIcon(null)
            supportFragmentManager.beginTransaction()
                .apply {
                    // The back animation runs only when animate is true; otherwise the fragment
                    // switches without a custom animation.
                    if (animate) setCustomAnimations(R.anim.back_enter, R.anim.back_exit)
                    replace(
                        R.id.fragment_container,
                        LoginPhoneFragment.newInstance(
                            user,
                            countryInfo,
                            countryInit,
                            phone,
                            authTypes?.filterNotNull(),
                            promoCode,
                            error
                        )
                    )
                }
                .commit()
        }
    }

    /**
     * The toolbar's navigation click goes through onBackPressed, so the same back guards apply,
     * and the soft keyboard is kept hidden on the PIN screen.
     */
    private fun showPinScreen() {
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        supportFragmentManager.beginTransaction()
            .apply {
                setCustomAnimations(R.anim.forward_enter, R.anim.forward_exit)
                replace(R.id.fragment_container, BiometricPinFragment())
            }
            .commit()
    }

    /**
     * Shows RequiredProfileFragment for the given mandatory fields and routes its result to the
     * next screen.
     */
    private fun showProfileRequired(fieldInfo: MandatoryProfileFieldInfo) {
        loginAnalytics.onAuthStarted()
        runCatching {
            // Shared by the toolbar arrow and the skip event, so both log out the same way.
            val launchBackTask = { launchBackTask() }
            toolbar?.showBackIcon(this)
            toolbar?.setNavigationContentDescription(StringR.string.profile_navigation_description)
            toolbar?.setNavigationOnClickListener {
                launchBackTask.invoke()
            }
            // Registered before the fragment is committed and tied to this activity's lifecycle,
            // so a result sent under "EXTRA_RESULT" reaches this listener.
            supportFragmentManager.setFragmentResultListener("EXTRA_RESULT", this) { requestKey, bundle ->
                when (requestKey) {
                    "EXTRA_RESULT" -> {
                        loginAnalytics.onLoginEnded()
                        // A missing event string is passed to fromKey as an empty string.
                        when (RequiredProfileEvent.fromKey(bundle.getString("EXTRA_RESULT").orEmpty())) {
                            // Skipping the profile logs the user out and goes to the main screen,
                            // the same as the back arrow.
                            RequiredProfileEvent.SkipProfile -> launchBackTask.invoke()
                            else -> {
                                // Any other event clears the container before choosing where to
                                // go.
                                supportFragmentManager.removeFragmentsById(R.id.fragment_container)
                                when {
                                    // With redirect set, a verified user goes to address search
                                    // seeded with the current profile info, and an unverified one
                                    // goes to MainActivityV2 with RESULT_OK; without redirect,
                                    // only RESULT_OK is returned to the caller.
                                    loginViewModel.isRedirectToActivity -> {
                                        when {
                                            loginViewModel.isUserVerified() -> {
                                                val intent = Intent(this, AddressSearchActivity::class.java).apply {
                                                    putExtra("extraNavigateToMain", true)
                                                    putExtra("extraPointIndex", 0)
                                                    putExtra("extraShowNearDrivers", true)
                                                    loginViewModel.getCurrentProfileInfo()?.let {
                                                        putExtra("extraPreviousAddress", it)
                                                    }
                                                }
                                                finishLoginProcess(null, intent, finishAffinity = false)
                                            }
                                            else -> {
                                                finishLoginProcess(RESULT_OK, Intent(this, MainActivityV2::class.java), finishAffinity = false)
                                            }
                                        }
                                    }
                                    else -> finishLoginProcess(RESULT_OK, null, finishAffinity = false)
                                }
                            }
                        }
                    }
                }
            }
            supportFragmentManager.beginTransaction()
                .apply {
                    setCustomAnimations(R.anim.forward_enter, R.anim.forward_exit)
                    replace(R.id.fragment_container, RequiredProfileFragment.newInstance(ProfileFieldMapper.map(fieldInfo)))
                }
                .commit()
        }
    }

    /**
     * Does nothing unless the toolbar shows a navigation icon; otherwise it logs out and finishes
     * at once with RESULT_OK and MainActivityV2, because finishAffinity true skips the user-info
     * check.
     */
    private fun launchBackTask(): Job {
        return launch {
            if (toolbar?.navigationIcon == null) return@launch
            loginViewModel.logout()
            finishLoginProcess(
                resultCode = RESULT_OK,
                intent = Intent(
                    this@LoginActivity,
                    MainActivityV2::class.java
                ),
                finishAffinity = true
            )
        }
    }

    /**
     * Reports the toolbar's measured height, or 0 when there is no toolbar or it has not been
     * measured yet.
     */
    override val count: Int
        get() = toolbar?.measuredHeight ?: 0

    /**
     * Exposes the progress bar view, not the layout root.
     */
    override val rootView: View
        get() = binding.includedBar.progressBar

    /**
     * Shows or hides the toolbar and logo together.
     */
    override fun setEnabled(enabled: Boolean) {
        toolbar?.isVisible = enabled
        binding.logo.isVisible = enabled
    }

    override fun setTitle(title: CharSequence?) {
        toolbar?.title = title
    }

    override fun onBiometricsLogin() {
        showPinScreen()
    }

    /**
     * Hides the progress overlay shown by showMessage.
     */
    override fun refresh() {
        binding.includedBar.progressBar.hide(this)
    }

    /**
     * Skipping goes through the same finishNavigate call as a finished biometric result.
     */
    override fun onSkip() {
        loginViewModel.finishNavigate()
    }

    /**
     * Returns to the phone form with the back animation, treating the country as not initial.
     */
    override fun renderForm(
        user: User?,
        promo: String?,
        countryInfo: CountryInfo?,
        phone: String?,
        authCodeTypeResults: List<AuthCodeTypeResult?>?,
        error: AuthCodeError?
    ) {
        this.showMainLoginFragment(
            user = user,
            countryInfo = countryInfo,
            countryInit = false,
            phone = phone,
            authTypes = authCodeTypeResults,
            promoCode = promo,
            animate = true,
            error = error
        )
    }

    /**
     * The divider's alpha follows the value the fragment reports.
     */
    override fun setProgress(progress: Float) {
        binding.divider.alpha = progress
    }

    /**
     * The back arrow is shown or removed, which also turns launchBackTask on or off.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) toolbar?.showBackIcon(this)
        else toolbar?.setNavigationIcon(null)
    }

    /**
     * Example: when the current fragment is not a FlagProvider the cast yields null, null != false
     * is true, and back proceeds if neither flag blocks it; only a FlagProvider returning false
     * blocks it.
     */
    override fun onBackPressed() {
        val codeInputFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (!backDisabled && (codeInputFragment as? FlagProvider)?.isEnabled() != false && !loginViewModel.isBackButtonDisabled) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LogoToolbarBinding2.inflate(layoutInflater)
        // If the content view cannot be set, none of the fields or observers below are set up.
        if (setContentViewSafely(binding.root)) {
            toolbar = binding.toolbar
            progressBar = binding.includedBar.progressBar
            binding.logo.applyTint(buildConfiguration.isTaxsee)

            // The launch intent, and later ones through onNewIntent, are parsed by the view model.
            loginViewModel.onIntentReceived(intent)

            // Each event finishes through finishLoginFlow: a main event returns RESULT_OK, a
            // profile event opens address search, and the mandatory-fields event opens
            // MainActivityV2.
            loginViewModel.mainEventsFlow.observe(this) {
                finishLoginFlow(RESULT_OK, null)
            }
            // Each emission opens the required-profile screen for the given fields.
            loginViewModel.bankCardSuggestionFlow.observe(this) { fields ->
                showProfileRequired(fields!!)
            }
            // Address search is told to go on to main, start at point 0 and show nearby drivers,
            // with the user's previous address when there is one.
            loginViewModel.profileEventsFlow.observe(this) { userAddress ->
                val intent = Intent(this, AddressSearchActivity::class.java).apply {
                    putExtra("extraNavigateToMain", true)
                    putExtra("extraPointIndex", 0)
                    putExtra("extraShowNearDrivers", true)
                    userAddress?.let {
                        putExtra("extraPreviousAddress", it)
                    }
                }
                finishLoginFlow(null, intent)
            }
            loginViewModel.mandatoryFieldsFlow.observe(this) {
                val intent = Intent(this, MainActivityV2::class.java)
                finishLoginFlow(RESULT_OK, intent)
            }
            // A finished biometric step hands navigation back to the login view model.
            biometricViewModel.result.observe(this) {
                loginViewModel.finishNavigate()
            }
            biometricViewModel.biometricPrompt.observe(this) {
                showBiometricEnroll()
            }

            // The phone form is not shown over an already displayed required profile screen
            if (savedInstanceState == null && supportFragmentManager.fragments.firstOrNull() !is RequiredProfileFragment) {
                // Each state emission replaces the container with a fresh phone form that has no
                // auth types and no error.
                loginViewModel.loginState.observe(this) {

                    val user = it.user
                    val countryInfo = it.countryInfo
                    val phone = it.phone
                    val promoCode = it.promoCode
                    val countryInit = it.countryInit
                    val animate = it.animate

                    showMainLoginFragment(
                        user = user,
                        countryInfo = countryInfo,
                        countryInit = countryInit,
                        phone = phone,
                        authTypes = null,
                        promoCode = promoCode,
                        animate = animate,
                        error = null,
                    )
                }
            }
        }
    }

    /**
     * commitAllowingStateLoss lets the enroll screen open even after the activity state has been
     * saved.
     */
    private fun showBiometricEnroll() {
        supportFragmentManager.beginTransaction()
            .apply {
                replace(R.id.fragment_container, BiometricEnrollFragment())
            }
            .commitAllowingStateLoss()
    }

    /**
     * The view model's auth fields in AuthStateHolder are cleared together with the analytics
     * state when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        countryPickerLauncher.unregister()
        cpfLauncher.unregister()
        loginAnalytics.reset()
        AuthStateHolder.clearFields()
    }

    companion object Launcher {
        fun start(context: Context, intent: Intent?) {
            // A null intent starts nothing.
            intent ?: return
            context.startActivity(intent)
        }

        /**
         * Example: createIntent(ctx, phone = "  ") adds no extraPhone, because blank phone and
         * promo values are dropped, while extraRedirectToActivity is always written, false by
         * default.
         */
        fun createIntent(
            context: Context,
            intentFlag: Int? = null,
            lastDeeplink: Uri? = null,
            countryInfo: CountryInfo? = null,
            phone: String? = null,
            code: String? = null,
            redirectToActivity: Boolean = false
        ): Intent {
            return Intent(context, LoginActivity::class.java).apply {
                // The given value replaces the intent's flags; it is not added to them.
                intentFlag?.let { flags = it }
                countryInfo?.let { putExtra("extraCountry", it.toDataModel()) }
                if (!phone.isNullOrBlank()) putExtra("extraPhone", phone)
                if (!code.isNullOrBlank()) putExtra("extraPromoCode", code)
                putExtra("extraRedirectToActivity", redirectToActivity)
                lastDeeplink?.let { data = it }
            }
        }
    }

    /**
     * Runs the same view-model parsing as onCreate for an intent delivered to this running
     * activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        loginViewModel.onIntentReceived(intent)
    }

    /**
     * dismissAll is passed to the progress bar along with the message.
     */
    override fun showMessage(message: String?, dismissAll: Boolean) {
        binding.includedBar.progressBar.show(this, message, dismissAll)
    }
    /**
     * Stores the promo code in the view model before showing the code step so it survives the
     * screen switch.
     */
    override fun renderLoginState(
        user: User?,
        countryInfo: CountryInfo?,
        phone: String?,
        promoCode: String?,
        authCodeType: AuthCodeTypeResult?,
        authCodeTypeResults: List<AuthCodeTypeResult>?,
        authCode: AuthCodeResult?,
        error: AuthCodeError?
    ) {
        loginViewModel.setPromoCode(promoCode)
        showLoginStep(
            user = user,
            countryInfo = countryInfo,
            phone = phone,
            promoCode = promoCode,
            authTypeMain = authCodeType,
            authCodeTypeResults = authCodeTypeResults,
            authCode = authCode,
            error = error
        )
    }

    /**
     * Saves the phone and promo code, then opens the city picker whose result goes to
     * onCountryPicked; example: a country with non-empty phoneFormats gives countryChooser true,
     * so the picker lists only countries and moves the current one up, while a null country gives
     * false.
     */
    override fun onPhoneSubmitted(
        phone: String?,
        phonePrefix: String?,
        country: CountryInfo?,
        promoCode: String?
    ) {
        loginAnalytics.trackCountryLoginTap()
        loginViewModel.setPhone(phone)
        loginViewModel.setPromoCode(promoCode)
        val countryChooser = country?.phoneFormats?.isNotEmpty() == true
        countryPickerLauncher.launch(
            CitiesActivity.createIntent(
                context = this,
                countryMcc = country?.mcc,
                denyClose = false,
                highlightTop = true,
                onlyCountries = countryChooser,
                moveCountryToTop = countryChooser
            )
        )
    }

}
