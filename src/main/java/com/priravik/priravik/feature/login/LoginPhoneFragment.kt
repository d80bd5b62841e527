/*
 * Runs the phone-number step of login: it shows a country picker field, a formatted phone input,
 * an optional promo-code field and a Next button, and passes the entered data on to a
 * LoginPhoneViewModel. The fragment sends input events to the view model and redraws itself from
 * the view model's LiveData streams. Those streams drive loading, validity, the code-request
 * spinner, errors and the final navigation to the hosting LoginView. Text watchers are attached
 * only after the view model's init coroutine has finished. The Next button and its loader use
 * small view animations whose rest state (alpha 1, no offset) and a view tag decide how each
 * transition plays.
 */
package com.priravik.priravik.feature.login

import app.analytics5.CountryLoginTracker
import app.analytics5.PhoneVerificationTracker
import app.analytics5.PromoTracker as PromoCodeAnalytics
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import authcode2.AuthCodeError
import authcode2.AuthCodeTypeResult
import authcode2.User
import ui.callbacks.ControlPanel
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.utils.DisplayUtils
import com.priravik.tools.AbsTextWatcher
import ui.binding2.ProfileFormBinding2
import app.geo.CountryInfo
import java.io.InputStream
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import app.logging.logErrorWithThrowable
import login.state.LoginToCodeDataset
import phonehint.PhoneHintWrapper
import app.platform.SystemUtils
import app.res.StringIds
import app.phone.AppUtils
import app.phone.SignatureHasher
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.ui.ViewExtensions.dpToPixelsInt
import app.ui.hideKeyboard
import app.ui.ViewExtensions.setGone
import app.ui.ViewExtensions.setInvisible
import app.ui.ViewExtensions.setVisible
import app.ui.showKeyboard
import app.vendor.isMainBrand as isMaxim
import app.ui.widgets.ToastLinkMovementMethod
import javax.inject.Inject

class LoginPhoneFragment : HiltLoginPhoneFragment() {

    companion object Factory {
        /**
         * Builds the argument bundle that createViewModelFactory later passes to the screen
         * factory. Only non-null values are stored, so a missing key means null. extraFirstCountry
         * is written only when a country is given, and the country is stored through
         * toDataModel().
         */
        fun newInstance(
            user: User?,
            currentCountry: CountryInfo?,
            hasMoreCountries: Boolean,
            lastEnteredPhone: String?,
            lastAuthErrors: List<AuthCodeTypeResult>?,
            refCode: String?,
            lastAuthError: AuthCodeError?
        ): LoginPhoneFragment {
            val b = Bundle().apply {
                if (user != null)
                    putParcelable("extraUser", user)
                if (currentCountry != null) {
                    putParcelable("extraCountry", currentCountry.toDataModel())
                    putBoolean("extraFirstCountry", hasMoreCountries)
                }
                if (lastEnteredPhone != null)
                    putString("extraPhone", lastEnteredPhone)
                if (lastAuthErrors != null) {
                    putParcelableArrayList("extraSendCodeTypes", ArrayList(lastAuthErrors))
                }
                if (refCode != null)
                    putString("extraPromoCode", refCode)
                if (lastAuthError != null)
                    putParcelable("extraLastFirebaseError", lastAuthError)
            }
            return LoginPhoneFragment().apply {
                arguments = b
            }
        }
    }

    /**
     * Set only when the host context implements LoginView, and cleared on detach; every callback
     * uses ?. and is skipped while it is null.
     */
    private var listener: LoginView? = null

    @Inject lateinit var loginAnalytics: CountryLoginTracker
    @Inject lateinit var loginPhoneAnalytics: PhoneVerificationTracker
    @Inject lateinit var promoCodeAnalytics: PromoCodeAnalytics
    @Inject lateinit var phoneHintWrapper: PhoneHintWrapper

    /**
     * Created lazily on first access, which happens in onViewCreated, so viewModelFactory must
     * already be injected by then.
     */
    private val viewModel: LoginPhoneViewModel by viewModels { createViewModelFactory() }
    private lateinit var binding: ProfileFormBinding2

    private val exceptionHandler = CoroutineErrorHandler()
    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
        ::onActivityResult
    )
    /**
     * One-shot guard: a phone hint is requested at most once per fragment instance, however many
     * loginEvent emissions arrive.
     */
    private var hintRequested = true

    private inner class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        /**
         * Handles failures of the phone-hint coroutine: logs the error, then focuses the phone
         * input so the user can type the number by hand.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logErrorWithThrowable(exception)
            onPhoneFocusRequested()
        }
    }

    /**
     * Unpacks the view model's navigation payload into the host's renderLoginState call.
     */
    private fun onLoginDataReceived(it: LoginToCodeDataset) {
        listener?.renderLoginState(
            it.user,
            it.countryInfo,
            it.phone,
            it.promoCode,
            it.sendCodeType,
            it.sendCodeTypes,
            it.codeResponse,
            it.lastError
        )
    }

    /**
     * Runs when the init coroutine completes, whatever the cause, failure included. Watchers are
     * attached only now, so text set while init ran is not reported as user edits. onPhoneChanged
     * is then called once by hand to bring the view model in line with the field's current text.
     */
    private fun onCoroutineCompleted(cause: Throwable?) {
        loginAnalytics.trackLoginScreenOpened(viewModel.selectedCountry.value)
        loginPhoneAnalytics.trackPhoneEntered(binding.phoneInput.phone)
        binding.phoneInput.addTextChangedListener(PhoneTextWatcher())
        binding.emailInput.addTextChangedListener(FirstInputWatcher())
        viewModel.onPhoneChanged(binding.phoneInput.phone)
    }

    /**
     * Maps scroll position to a 0..1 progress for the host's ControlPanel. With count 200 and
     * scrollY 50 the progress is 0.25, and any scrollY at or past count gives 1. When there is no
     * ControlPanel, count is 0 and the first branch is false for non-negative scroll, so the
     * division by zero is not reached.
     */
    private fun onScrollChanged() {
        val count = (activity as? ControlPanel)?.count ?: 0
        val progress = when {
            binding.contentScroll.scrollY < count -> binding.contentScroll.scrollY / count.toFloat()
            else -> 1f
        }
        (activity as? ControlPanel)?.setProgress(progress)
    }

    override val rootView: View get() {
        return binding.coordinatorLayout
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? LoginView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Sets pan mode on the activity window so the keyboard shifts the content rather than
        // resizing it; this affects the whole activity, not only this view.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        binding = ProfileFormBinding2.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val scrollListener = ViewTreeObserver.OnScrollChangedListener { onScrollChanged() }
        // A ViewTreeObserver listener is not tied to the view's lifetime, so it is removed when
        // the scroll view leaves the window.
        binding.contentScroll.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        binding.contentScroll.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
            }
        })

        // When no agreement text can be built (null), the hint view is hidden.
        DisplayUtils.buildAgreementText(
            requireContext(),
            authPresenter.getUserProfile(),
            isMaxim(buildConfiguration),
            languageHandler.getCurrentLanguage().serverCode
        )?.let {
            binding.hintText.setText(it)

            // Link clicks are made active only if the device can open web links. The toast text
            // comes from either a resource or a remote string, and other result kinds fall back to
            // an empty message.
            if (SystemUtils.canHandleWebLinks(requireContext())) {
                val linkToast = stringManager.resolve(StringRequest.ResourceId(StringIds.linkToast))
                binding.hintText.movementMethod = ToastLinkMovementMethod.getOrCreate(
                    when (linkToast) {
                        is StringResult.Resource -> linkToast.value
                        is StringResult.Remote -> linkToast.value.toString()
                        else -> ""
                    }
                )
            }
            setVisible(binding.hintText)
        } ?: run {
            setGone(binding.hintText)
        }
        binding.nameInput.setOnClickListener(::onCountryClick)
        binding.nameLayout.setEndIconOnClickListener(::onEndIconClick)

        val editorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }

        binding.phoneInput.setOnClickListener(::onPhoneFieldClick)
        binding.phoneInput.setOnEditorActionListener(editorActionListener)
        binding.emailInput.setOnEditorActionListener(editorActionListener)
        // Appends AllCaps to the existing filters rather than replacing them.
        binding.emailInput.filters = binding.emailInput.filters + InputFilter.AllCaps()

        binding.bNext.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            // Clears any shown phone error and then asks for a code. It sends the international
            // phone, the promo text, the first app signature hash (null if none) and whether Play
            // Services is available.
            override fun onSectionClick(section: Int) {
                onPhoneInputChanged()
                viewModel.getCode(
                    binding.phoneInput.interPhone,
                    binding.emailInput.text?.toString(),
                    SignatureHasher(requireContext()).getSignatureHashes().firstOrNull(),
                    AppUtils.isGooglePlayServicesAvailable(requireContext())
                )
            }
        })

        // distinctUntilChanged on the boolean streams stops repeated equal values from restarting
        // the show and hide animations.
        viewModel.loading.distinctUntilChanged().observe(this.viewLifecycleOwner, ::onLoadingChanged)
        viewModel.selectedCountry.observe(this.viewLifecycleOwner, ::onCountryChanged)
        viewModel.phoneState.observe(this.viewLifecycleOwner, ::onPhoneDataChanged)
        viewModel.promo.observe(this.viewLifecycleOwner, ::onPromoCodeChanged)
        viewModel.loginEvent.observe(this.viewLifecycleOwner, ::onRetryRequested)
        viewModel.sending.distinctUntilChanged().observe(this.viewLifecycleOwner, ::onFocusChanged)
        viewModel.phoneValid.distinctUntilChanged().observe(this.viewLifecycleOwner, ::onNextVisibilityChanged)
        viewModel.codeLoading.distinctUntilChanged().observe(this.viewLifecycleOwner, ::onNextLoaderChanged)
        viewModel.codeError.observe(this.viewLifecycleOwner, ::onErrorMessage)
        viewModel.errorMessage.observe(this.viewLifecycleOwner, ::showSnackbar)
        viewModel.navigation.observe(this.viewLifecycleOwner, ::onLoginDataReceived)

        // Init and the post-init wiring happen in this order: onCoroutineCompleted attaches the
        // watchers only after init has run.
        launch {
            viewModel.init(AppUtils.isGooglePlayServicesAvailable(requireContext()))
        }.invokeOnCompletion(::onCoroutineCompleted)
    }

    /**
     * Hands the current phone, prefix, selected country and promo text to the host.
     */
    private fun onCountryClick(v: View) {
        val country = viewModel.selectedCountry.value
        loginAnalytics.trackCountrySelected(country)
        listener?.onPhoneSubmitted(
            binding.phoneInput.interPhone.resultPhone,
            binding.phoneInput.phonePrefix,
            country,
            binding.emailInput.text?.toString()
        )
    }

    /**
     * The end icon acts like a click on the country field itself.
     */
    private fun onEndIconClick(v: View) {
        binding.nameInput.performClick()
    }

    /**
     * Consumes only IME_ACTION_NEXT. A visible Next button is clicked through its first section;
     * otherwise the incorrect-phone error is shown. Every other action is left to the default
     * handling.
     */
    private fun onEditorAction(
        v: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (binding.bNext.visibility == View.VISIBLE) {
                binding.bNext.performSectionClick(0)
            } else {
                showPhoneError(getString(StringIds.incorrectPhone))
            }

            return true
        }
        return false
    }

    private fun onPhoneFieldClick(v: View) {
        loginPhoneAnalytics.trackPhoneCancel()
    }

    /**
     * Fetches the hint request in the view's lifecycle scope and launches it through
     * activityResultLauncher; the result arrives in onActivityResult. Errors go to
     * exceptionHandler.
     */
    private fun requestPhoneHint() {
        if (!hintRequested)
            return
        hintRequested = false

        viewLifecycleOwner.lifecycleScope.launch(exceptionHandler) {
            val request = phoneHintWrapper.requestHint(requireContext())
            activityResultLauncher.launch(request)
        }
    }

    private fun setPhoneText(phone: String, formatter: PhoneFormatter?) {
        // A null formatter keeps the one already installed.
        formatter?.let { binding.phoneInput.setFormatter(it) }
        binding.phoneInput.setText(phone)
        // Moves the cursor to the end; any failure while setting the selection is ignored.
        runCatching { binding.phoneInput.setSelection(binding.phoneInput.length()) }
    }

    private fun onPhoneInputChanged() {
        clearPhoneError()
    }

    private inner class PhoneTextWatcher : AbsTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            // The country is read both before and after onPhoneChanged and both values go to
            // analytics, so the event can record whether typing changed the selected country.
            val country = viewModel.selectedCountry.value
            viewModel.onPhoneChanged(binding.phoneInput.phone)
            loginPhoneAnalytics.trackPhoneChanged(
                binding.phoneInput.phone,
                country,
                viewModel.selectedCountry.value
            )
            onPhoneInputChanged()
        }
    }

    /**
     * Loads assets/countries/<lowercased code>.png and scales it to a 28dp square. A null country,
     * a blank code, a missing asset or a failed decode all leave no start icon; read failures are
     * logged. A null country shows the select-country text instead of a name.
     */
    private fun setCountryFlag(it: CountryInfo?) {
        val draw: BitmapDrawable? = it?.code
            ?.takeIf { it.isNotBlank() }
            ?.let { code ->
                var stream: InputStream? = null
                try {
                    val size = dpToPixelsInt(requireContext(), 28)
                    stream = resources.assets.open("countries/${code.lowercase()}.png")
                    BitmapFactory.decodeStream(stream)
                        ?.let { bitmap ->
                            Bitmap.createScaledBitmap(bitmap, size, size, false)
                        }
                } catch (t: Throwable) {
                    logErrorWithThrowable(t)
                    null
                } finally {
                    // Closes the asset stream on both the success and the failure path.
                    stream?.close()
                }
            }
            ?.let { bitmap -> BitmapDrawable(resources, bitmap) }
        binding.nameInput.setText(it?.name ?: getString(StringIds.selectCountry))
        binding.nameLayout.startIconDrawable = draw
    }

    private fun onActivityResult(result: ActivityResult) {
        // A blank result, such as a dismissed picker, is ignored. Otherwise the text is set with
        // the current formatter, which also fires PhoneTextWatcher.
        val phone = phoneHintWrapper.parseHintResult(requireActivity(), result)
        if (phone.isNotBlank()) {
            loginPhoneAnalytics.trackPhoneSent()
            setPhoneText(phone, null)
        }
    }

    /**
     * Shows Next when it is not visible or when tag 4 was left by hideNextButton. A hide animation
     * keeps the button VISIBLE until it ends, so the tag lets a show request during that time
     * still cancel it and take effect.
     */
    private fun animateNextButton() {
        if (binding.bNext.visibility != View.VISIBLE || binding.bNext.tag == 4) {
            loginPhoneAnalytics.trackPhoneCountry(
                viewModel.selectedCountry.value,
                binding.phoneInput.phone
            )
            binding.bNext.animate().cancel()
            // The fade and slide-in is played only from the rest state (alpha 1, offset 0): the
            // button is moved to alpha 0 and 16dp down and animated back over 200ms. Any other
            // state is just made visible as it is.
            if (binding.bNext.alpha == 1f && binding.bNext.translationY == 0f) {
                binding.bNext.alpha = 0f
                binding.bNext.translationY = dpToPixelsInt(requireContext(), 16).toFloat()
                setVisible(binding.bNext)
                binding.bNext.animate().cancel()
                binding.bNext
                    .animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(200L)
                    .setListener(null)
                    .start()
            } else {
                setVisible(binding.bNext)
            }
        }
        // Clears the tag that hideNextButton sets.
        binding.bNext.tag = 0
    }

    /**
     * Locks every input while a code request runs. Next is made INVISIBLE rather than GONE, so the
     * layout does not shift under the loader.
     */
    private fun showNextLoader() {
        binding.nameInput.isEnabled = false
        binding.nameInput.isClickable = false
        binding.nameInput.isFocusable = false
        binding.phoneInput.isEnabled = false
        binding.emailInput.isEnabled = false
        setInvisible(binding.bNext)
        // Returns early so a repeated call does not restart the loader's pop-in.
        if (binding.bNextLoader.visibility == View.VISIBLE)
            return

        binding.bNextLoader.animate().cancel()
        binding.bNextLoader.scaleX = 0f
        binding.bNextLoader.scaleY = 0f
        setVisible(binding.bNextLoader)
        binding.bNextLoader
            .animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(200L)
            .setListener(null)
            .start()
    }

    private fun showPhoneError(error: String) {
        binding.phoneLayout.error = error
    }

    private fun focusPhoneInput() {
        if (isActive()) {
            binding.phoneInput.requestFocus()
            showKeyboard(binding.phoneInput)
        }
    }

    private fun onPhoneFocusRequested() {
        focusPhoneInput()
    }

    /**
     * Fades the form out and disables it while the spinner shows; showInputs reverses each step.
     */
    private fun showLoading() {
        binding.nameLayout.animate().cancel()
        binding.phoneLayout.animate().cancel()
        binding.nameLayout.alpha = 0f
        binding.phoneLayout.alpha = 0f

        binding.nameInput.isEnabled = false
        binding.phoneLayout.isEnabled = false
        setVisible(binding.spinner)
    }

    private fun showInputs() {
        binding.nameLayout.animate().cancel()
        binding.phoneLayout.animate().cancel()
        binding.nameLayout.animate().alpha(1f).setDuration(200L).start()
        binding.phoneLayout.animate().alpha(1f).setDuration(200L).start()

        binding.nameInput.isEnabled = true
        binding.phoneLayout.isEnabled = true
        setGone(binding.spinner)
    }

    private fun hideNextButton() {
        // The slide-out is animated only from the rest state. When it ends, alpha and offset are
        // reset so the next animateNextButton call finds the rest state again.
        if (binding.bNext.visibility == View.VISIBLE) {
            if (binding.bNext.alpha == 1f && binding.bNext.translationY == 0f) {
                binding.bNext.animate().cancel()
                binding.bNext
                    .animate()
                    .alpha(0f)
                    .translationY(dpToPixelsInt(requireContext(), 16).toFloat())
                    .setDuration(200L)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            setGone(binding.bNext)
                            binding.bNext.alpha = 1f
                            binding.bNext.translationY = 0f
                        }
                    })
                    .start()
            } else {
                setGone(binding.bNext)
            }
        }
        // Marks the button as hidden for animateNextButton, including while the hide animation is
        // still playing.
        binding.bNext.tag = 4
    }

    private fun enableInputs() {
        binding.nameInput.isEnabled = true
        binding.nameInput.isClickable = true
        binding.nameInput.isFocusable = true
        binding.phoneInput.isEnabled = true
        binding.emailInput.isEnabled = true
        // If the loader is showing, it shrinks first and Next is restored only when that animation
        // ends; otherwise Next is restored at once.
        if (binding.bNextLoader.visibility == View.VISIBLE) {
            binding.bNextLoader.animate().cancel()
            binding.bNextLoader
                .animate()
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(200L)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        setInvisible(binding.bNextLoader)
                        refreshNextButton()
                    }
                })
                .start()
        } else {
            animateNextButton()
        }
    }

    private fun clearPhoneError() {
        binding.phoneLayout.error = null
    }

    private fun hideKeyboardIfNeeded() {
        if (isActive()) {
            hideKeyboard(binding.phoneInput)
        }
    }

    private fun clearPromoCode() {
        // Clears the text first so a hidden field sends no stale promo code to getCode.
        binding.emailInput.setText("")
        setGone(binding.emailLayout)
    }

    private fun refreshNextButton() {
        animateNextButton()
    }

    private fun onLoadingChanged(loading: Boolean) {
        if (loading)
            showLoading()
        else
            showInputs()
    }

    private fun onCountryChanged(it: CountryInfo?) {
        setCountryFlag(it)
    }

    private fun onPhoneDataChanged(pair: Pair<String, PhoneFormatter?>) {
        setPhoneText(pair.first, pair.second)
    }

    private fun onPromoCodeChanged(it: Pair<String, Boolean>) {
        // second is the visibility flag: true shows the field filled with first, false clears and
        // hides it.
        if (it.second) {
            showPromoCode(it.first)
        } else {
            clearPromoCode()
        }
    }

    /**
     * A loginEvent emission triggers the phone-hint request, which runs at most once.
     */
    private fun onRetryRequested(event: Unit) {
        requestPhoneHint()
    }

    /**
     * While sending is true the phone field takes focus with the keyboard; otherwise the keyboard
     * is hidden. Both steps do nothing unless isActive() is true.
     */
    private fun onFocusChanged(sending: Boolean) {
        if (sending)
            focusPhoneInput()
        else
            hideKeyboardIfNeeded()
    }

    private fun onNextVisibilityChanged(valid: Boolean) {
        if (valid)
            animateNextButton()
        else
            hideNextButton()
    }

    private fun onNextLoaderChanged(loading: Boolean) {
        if (loading)
            showNextLoader()
        else
            enableInputs()
    }

    private fun onErrorMessage(it: String) {
        showPhoneError(it)
    }

    private fun showPromoCode(promo: String) {
        binding.emailInput.setText(promo)
        setVisible(binding.emailLayout)
    }

    private fun showSnackbar(message: String) {
        showSnack {
            this.message = message
            duration = 0
        }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            /**
             * Ignores modelClass and always builds the screen's view model from the fragment
             * arguments, or an empty bundle when there are none; the cast is unchecked.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return viewModelFactory.createScreen(arguments ?: Bundle()) as T
            }
        }
    }

    private inner class FirstInputWatcher : AbsTextWatcher() {
        /**
         * Starts empty, so the first character typed into an empty field counts as a first entry.
         */
        private var lastText: String? = ""
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Fires once each time the field goes from blank to having text. For example, typing
            // "A" into an empty field tracks the event, and typing "B" after it does not.
            if (lastText.isNullOrBlank() && count > 0) { //Если поле раньше не было активно
                val activityName = requireActivity().javaClass.simpleName
                promoCodeAnalytics.trackPromoCodeScreen(activityName)
            }
            lastText = s?.toString()
        }
    }

    /**
     * Used by createViewModelFactory.
     */
    @Inject lateinit var viewModelFactory: LoginScreenFactory
}
