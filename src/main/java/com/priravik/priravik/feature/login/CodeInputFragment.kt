/*
 * Runs the screen where the user types or receives a one-time login code. The fragment mirrors the
 * LiveData of LoginCodeViewModel into an OtpView, a resend countdown, error highlighting, a
 * progress overlay on the host and several dialogs. Digits the user types go through the text
 * watcher to viewModel.checkCode. A code caught by the SMS retriever broadcast goes to
 * viewModel.onSmsRetrieved and comes back through smsCode into the same field. The receiver and
 * the countdown handler are fields that are created in onStart and startResendTimer and torn down
 * in onSaveInstanceState and onDetach. Observers are attached before viewModel.init runs.
 */
package com.priravik.priravik.feature.login

import dialog.newConfirmDialog as createMessageDialog
import app.analytics5.LoginTracker
import app.analytics5.PromoTracker
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.Spanned
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import authcode2.AuthCodeError
import authcode2.AuthCodeResult
import authcode2.AuthCodeTypeResult as SendCodeType
import authcode2.User
import ui.callbacks.ControlPanel
import ui.callbacks.ViewHost
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.mukeshsolanki.OtpView
import com.priravik.feature.widget.PriravikProgressBar
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.login.common.SendCodeTypeListPanel
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.tools.AbsTextWatcher
import app.lifecycle.ContextColors
import ui.binding2.OtpScreenBinding2
import dataset.GoToPhoneDataset
import dataset.LoadingVisibilityDataset
import app.debug.DebugKey
import dialog2.alertDialog as defaultDialog
import app.geo.CountryInfo
import app.language2.arabicToLatinDigits
import app.language2.isPersianLocale
import app.language2.toPersianDigits
import app.logging.logErrorWithThrowable
import androidx.core.graphics.ColorUtils as ColorTools
import app.profile.User as UserProfile
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds
import res.R.attr as AttrRes
import res.R.color as ColorRes
import app.ui.hideKeyboard
import app.ui.resolveThemeAttribute
import app.ui.ViewExtensions.setGone
import app.ui.ViewExtensions.setVisible
import app.ui.showDialogInFragment as showDialog
import app.ui.showKeyboard
import app.ui.spToPixelsInt
import app.phone.AppUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject

/**
 * The host is reached only through safe casts to LoginActions, ViewHost and ControlPanel, so a
 * host that lacks one of them skips that behaviour instead of failing.
 */
class CodeInputFragment : HiltCodeInputFragment(), FlagProvider {
    @Inject
    lateinit var loginCodeAnalytics: LoginTracker
    @Inject
    lateinit var promoCodeAnalytics: PromoTracker

    private lateinit var binding: OtpScreenBinding2
    /**
     * Set in onAttach and cleared in onDetach. It is null when the host does not implement
     * LoginActions, and every call through it is then a no-op.
     */
    private var callbacks: LoginActions? = null

    /**
     * Non-null only between a successful registration and unregisterSmsReceiver. startSmsRetriever
     * checks it for null, so a second onStart does not register a second receiver.
     */
    private var smsReceiver: BroadcastReceiver? = null
    /**
     * Holds one countdown at a time. startResendTimer drops its pending callbacks before replacing
     * it, and onDetach clears it so no tick runs after detach.
     */
    private var timerHandler: Handler? = null

    /**
     * The three cached fields hold the OtpView's original cell width, spacing and text size. Zero
     * means they are not captured yet. setCodeLength captures them once, so every later length
     * change shrinks from the original sizes and not from values it already shrank.
     */
    private var itemWidth = 0
    private var itemSpacing = 0
    private var textSize = 0f

    /**
     * Posted on pvCode after an error highlight. It is removed before each new highlight and in
     * onDestroyView, so it never runs against a view that has been torn down.
     */
    private val clearCodeRunnable = Runnable { resetCodeInput() }

    private val viewModel: LoginCodeViewModel by viewModels()

    companion object {
        // Only non-null values are put into the bundle, so an absent key stands for null, while
        // redirectToActivity is always written. The bundle is passed unchanged to viewModel.init
        // in onViewCreated.
        fun createInstance(
            user: User?,
            country: CountryInfo?,
            phone: String?,
            promoCode: String?,
            sendCodeType: SendCodeType?,
            sendCodeTypes: List<SendCodeType>?,
            codeResponse: AuthCodeResult?,
            redirectToActivity: Boolean,
            lastFirebaseError: AuthCodeError?,
        ): CodeInputFragment {
            val args = Bundle()
            user?.let { args.putParcelable("extraUser", it) }
            // The country is stored as its toDataModel form, not as the CountryInfo itself.
            country?.let { args.putParcelable("extraCountry", it.toDataModel()) }
            phone?.let { args.putString("extraPhone", it) }
            promoCode?.let { args.putString("extraPromoCode", it) }
            sendCodeType?.let { args.putParcelable("extraSendCodeType", it) }
            // putParcelableArrayList needs an ArrayList, so any List is copied into one.
            sendCodeTypes?.let { args.putParcelableArrayList("extraSendCodeTypes", ArrayList(it)) }
            codeResponse?.let { args.putParcelable("extraCodeResponse", it) }
            args.putBoolean("extraRedirectToActivity", redirectToActivity)
            lastFirebaseError?.let { args.putParcelable("extraLastFirebaseError", it) }
            return CodeInputFragment().apply {
                arguments = args
            }
        }
    }

    override val rootView: View get() = binding.bSnackBorder

    /**
     * Each call hands the back action to viewModel.goBack and always returns false.
     */
    override fun isEnabled(): Boolean {
        viewModel.goBack()
        return false
    }

    override fun getHostContext(): Context? = activity

    /**
     * After the base hides loading, the auth flow resumes through continueAuth. onStart relies on
     * this to continue when the user was already authorized while the screen was away.
     */
    override fun hideLoading() {
        super.hideLoading()
        viewModel.continueAuth()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = context as? LoginActions
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With adjustResize the keyboard shrinks the window instead of covering it, so the scroll
        // view can keep the code field in view.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        binding = OtpScreenBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        callbacks = null
        unregisterSmsReceiver()
        // Drops any pending countdown tick, so the runnable cannot touch binding after detach.
        timerHandler?.removeCallbacksAndMessages(null)
        timerHandler = null
        super.onDetach()
    }

    override fun onDestroyView() {
        binding.pvCode.removeCallbacks(clearCodeRunnable)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is offered only when the host's overlay view is not showing, which keeps
        // typing off during a request.
        if (!isProgressVisible()) {
            showKeyboardForCode()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The receiver is registered again by the next onStart through startSmsRetriever.
        unregisterSmsReceiver()
    }

    override fun onStart() {
        super.onStart()
        startSmsRetriever()
        // If authorization already finished while the fragment was stopped, hideLoading is what
        // resumes the flow.
        if (viewModel.userAuthorized.value == true) {
            hideLoading()
        }
    }

    override fun onStop() {
        // The panel is a child dialog. dismissAllowingStateLoss is used because state may already
        // be saved at this point.
        dismissSendCodeTypeListPanel()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before init, so values that init posts are delivered through
        // the normal handlers.
        bindViewModel()
        viewModel.init(requireActivity(), arguments)
        // The listener is removed through the detached view's own observer, so it does not outlive
        // the scroll view.
        val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateToolbarScroll() }
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        binding.scrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
            }
        })
        binding.pvCode.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }
        binding.pvCode.addTextChangedListener(object : AbsTextWatcher() {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // In a Persian locale the field shows Persian digits, while the view model and
                // analytics always get Latin digits from arabicToLatinDigits. For example, typing
                // 1 and 2 displays them in Persian form, but checkCode receives "12".
                if (isPersianLocale()) {
                    // Swap the listener out so the digit conversion does not re-trigger it
                    binding.pvCode.removeTextChangedListener(this)
                    binding.pvCode.setText(sequence.toPersianDigits())
                    binding.pvCode.addTextChangedListener(this)
                }
                val code = sequence.arabicToLatinDigits().toString()
                loginCodeAnalytics.trackCodeEntered(code, count)
                viewModel.checkCode(requireContext(), code)
            }
        })
        // The lambda returns true, which consumes every touch, so the OtpView does not handle it
        // itself. A touch only focuses the field and raises the keyboard.
        binding.pvCode.setOnTouchListener { v, event ->
            onCodeTouched(v, event)
        }
        // This button is shown only while the code field is hidden by setCodeInputVisible. It
        // opens the dialog for users who cannot log in.
        binding.submitButton.setOnClickListener { v ->
            onResendClick(v)
        }
    }

    /**
     * All observers are bound to viewLifecycleOwner, so they stop with the view. The codeLength
     * and retryEnabled handlers use !!, so a null posted to either of them throws.
     */
    private fun bindViewModel() {
        val owner = viewLifecycleOwner
        viewModel.messageHtml.observe(owner) { spanned ->
            showDescription(spanned)
        }
        viewModel.codeLength.observe(owner) { length ->
            onCodeLengthChanged(length!!)
        }
        viewModel.loadingState.observe(owner) { request ->
            onCodeRequestResult(request)
        }
        viewModel.smsCode.observe(owner) { code ->
            setCodeText(code)
        }
        viewModel.errorMessage.observe(owner) { message ->
            onErrorMessageChanged(message)
        }
        // True paints the field in the error colour and schedules an automatic clear. False
        // restores the theme colours.
        viewModel.codeError.observe(owner, ::highlightErrorOnInputCodeView)
        viewModel.codeInputEnabled.observe(owner) { sent ->
            onKeyboardVisibilityChanged(sent)
        }
        viewModel.sendCodeTypesLive.observe(owner) { codeTypes ->
            onSendCodeTypesChanged(codeTypes)
        }
        viewModel.resendTimer.observe(owner) { change ->
            onResendTimerChanged(change)
        }
        viewModel.retryEnabled.observe(owner) { enabled ->
            onCodeVisibilityChanged(enabled!!)
        }
        viewModel.alertMessage.observe(owner) { info ->
            showInfoMessage(info)
        }
        viewModel.confirmRequest.observe(owner) { response ->
            onSendCodeResult(response)
        }
        viewModel.proceedEvent.observe(owner) {
            onConfirmDialogRequest()
        }
        viewModel.loginSuccess.observe(owner) { user ->
            onUserAuthorized(user)
        }
        viewModel.profileRecovery.observe(owner) { data ->
            onUserDataLoaded(data)
        }
        viewModel.biometricsLogin.observe(owner) {
            onBiometricsLogin()
        }
        viewModel.loginFinished.observe(owner) {
            onHostPrimaryAction()
        }
    }

    private fun showDescription(description: Spanned?) {
        binding.subtitleText.text = description
    }

    private fun onCodeLengthChanged(length: Int) {
        setCodeLength(length)
    }

    /**
     * Either shows the host overlay with the given text and colour mode, or hides it. No other
     * state is kept here.
     */
    private fun onCodeRequestResult(result: LoadingVisibilityDataset) {
        if (result.isProgressVisible) {
            showProgress(result.text, result.solidColor)
        } else {
            hideProgress()
        }
    }

    private fun setCodeText(code: String?) {
        // Any exception thrown by setText is caught and dropped. The text watcher still fires for
        // a successful set, so a retrieved code is checked like a typed one.
        kotlin.runCatching {
            binding.pvCode.setText(code)
        }
    }

    private fun onErrorMessageChanged(message: String?) {
        // A null or empty message fades the error label out. Any other message shows it at once at
        // full opacity.
        if (!message.isNullOrEmpty()) {
            showCodeError(message)
        } else {
            fadeOutCodeError()
        }
    }

    private fun highlightErrorOnInputCodeView(error: Boolean) {
        val codeView: OtpView = binding.pvCode
        // Cancelling the pending clear first means each new error restarts the timer rather than
        // being cut short by an older one.
        codeView.removeCallbacks(clearCodeRunnable)
        if (error) {
            val errorColor = ContextColors.getColor(requireContext(), ColorRes.codeError)
            codeView.setTextColor(errorColor)
            codeView.setLineColor(errorColor)
            // A DebugKey.SnackDuration value from debugManager overrides the delay. Without one
            // the delay is 3 s, so 3000 ms.
            val duration = debugManager[DebugKey.SnackDuration] ?: TimeUnit.SECONDS.toMillis(3)
            codeView.postDelayed(clearCodeRunnable, duration)
        } else {
            val textColor = requireContext().resolveThemeAttribute(AttrRes.codeText)
            val lineColor = ContextColors.getColorStateList(requireContext(), ColorRes.codeLine)
            codeView.setTextColor(textColor)
            codeView.setLineColor(lineColor)
        }
    }

    private fun onKeyboardVisibilityChanged(visible: Boolean) {
        if (visible) {
            showKeyboardForCode()
        } else {
            hideKeyboard()
        }
    }

    private fun onSendCodeTypesChanged(sendCodeTypes: List<SendCodeType>?) {
        updateResendButton(sendCodeTypes)
    }

    private fun onResendTimerChanged(change: Int) {
        // A positive value starts a countdown of that many seconds. Zero or a negative value hides
        // the timer.
        if (change > 0) {
            startResendTimer(change)
        } else {
            hideResendTimer()
        }
    }

    private fun onCodeVisibilityChanged(visible: Boolean) {
        setCodeInputVisible(visible)
    }

    private fun showInfoMessage(info: String?) {
        // The message goes into a snack with duration set to 0.
        showSnack {
            message = info
            duration = 0
        }
    }

    private fun onSendCodeResult(response: ActivatePromoCodeResponse?) {
        handleSendCodeResult(response)
    }

    private fun onConfirmDialogRequest() {
        showConfirmDialog()
    }

    private fun onUserAuthorized(user: UserProfile) {
        // Passes the profile to authPresenter.auth together with the literal "manual".
        authPresenter.auth(user, "manual")
    }

    private fun onUserDataLoaded(data: GoToPhoneDataset) {
        // Sends the user back to the phone form on the host, handing over the data that the view
        // model gathered.
        passSendCodeData(
            data.user,
            data.promoCode,
            data.country,
            data.phone,
            data.sendCodeTypes,
            data.lastError,
        )
    }

    private fun onBiometricsLogin() {
        callbacks?.onBiometricsLogin()
    }

    private fun onHostPrimaryAction() {
        callbacks?.onSkip()
    }

    /**
     * Runs from clearCodeRunnable. setText(null) also fires the text watcher, so checkCode is
     * called with an empty code.
     */
    private fun resetCodeInput() {
        val lineColor = ContextColors.getColorStateList(requireContext(), ColorRes.codeLine)
        binding.pvCode.setLineColor(lineColor)
        binding.pvCode.setText(null)
        fadeOutCodeError()
    }

    private fun fadeOutCodeError() {
        // Cancelling first leaves only the latest fade running. The label turns GONE after 300 ms.
        binding.tvCodeError.animate().cancel()
        binding.tvCodeError.animate().alpha(0f).setDuration(300).withEndAction {
            hideCodeErrorView()
        }.start()
    }

    private fun hideCodeErrorView() {
        binding.tvCodeError.visibility = View.GONE
    }

    private fun showCodeError(message: String) {
        binding.tvCodeError.text = message
        binding.tvCodeError.alpha = 1f
        binding.tvCodeError.visibility = View.VISIBLE
    }

    private fun hideResendTimer() {
        setGone(binding.tvResendTimer)
    }

    /**
     * A true value hides the code field, shows the submit button and records a blocked-login
     * event. A false value restores the code field and hides the button.
     */
    private fun setCodeInputVisible(visible: Boolean) {
        if (visible) {
            loginCodeAnalytics.trackLoginBlocked()
            setGone(binding.pvCode)
            setVisible(binding.submitButton)
        } else {
            setVisible(binding.pvCode)
            setGone(binding.submitButton)
        }
    }

    private fun updateResendButton(sendCodeTypes: List<SendCodeType>?) {
        // Only types whose isVisible is exactly true are kept, so a null flag counts as hidden. A
        // null or empty result hides the resend button.
        val visible = sendCodeTypes?.filter { it.isVisible == true }
        if (visible != null && visible.isNotEmpty()) {
            binding.bResend.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                override fun onSectionClick(section: Int) {
                    // The listener captures the filtered list from the moment it was bound, and
                    // the section index is ignored. One type resends at once; two or more open a
                    // chooser panel.
                    if (visible.size == 1) {
                        val sendCodeType = visible.getOrNull(0)
                        viewModel.resendButtonClick(requireContext(), sendCodeType?.type)
                    } else {
                        // Any open panel is dismissed first, so at most one panel with this tag
                        // exists.
                        dismissSendCodeTypeListPanel()
                        SendCodeTypeListPanel.create({ visible }) { sendCodeType ->
                            if (isActive()) {
                                viewModel.resendButtonClick(requireContext(), sendCodeType.type)
                            }
                        }.showDialog(childFragmentManager, "SendCodeTypeListPanel")
                    }
                }
            })
            binding.bResend.visibility = View.VISIBLE
        } else {
            binding.bResend.visibility = View.GONE
        }
    }

    private fun dismissSendCodeTypeListPanel() {
        val dialog = childFragmentManager.findFragmentByTag("SendCodeTypeListPanel")
        if (dialog is DialogFragment) {
            dialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Applies a new code length to the view's cell count, to the input filter and to analytics,
     * then fits the row of cells to the screen.
     */
    private fun setCodeLength(length: Int) {
        loginCodeAnalytics.setExpectedCodeType(length)
        binding.pvCode.setItemCount(length)
        binding.pvCode.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(length)))
        // Remember the original cell dimensions the first time
        if (itemWidth == 0 && itemSpacing == 0 && textSize == 0f) {
            itemWidth = binding.pvCode.getItemWidth()
            itemSpacing = binding.pvCode.getItemSpacing()
            textSize = binding.pvCode.getTextSize()
        }

        // Restore the original dimensions, then shrink them until the code fits the screen width
        if (itemWidth > 0 && itemSpacing > 0 && textSize > 0) {
            binding.pvCode.setItemWidth(itemWidth)
            binding.pvCode.setItemSpacing(itemSpacing)
            binding.pvCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            if (!requireActivity().isInMultiWindowMode) {
                // The full system display width is used, not the width of the fragment's
                // container. The margins of pvCode are subtracted to get the available width.
                val screenW: Int = Resources.getSystem().getDisplayMetrics().widthPixels
                val marginHorizontal: Int =
                    screenW - (if (binding.pvCode.getLayoutParams() is ViewGroup.MarginLayoutParams) (binding.pvCode.getLayoutParams() as ViewGroup.MarginLayoutParams).leftMargin else 0) -
                        (if (binding.pvCode.getLayoutParams() is ViewGroup.MarginLayoutParams) (binding.pvCode.getLayoutParams() as ViewGroup.MarginLayoutParams).rightMargin else 0)
                val codeTotalWidth: Int = binding.pvCode.getItemWidth() * binding.pvCode.getItemCount() +
                    (binding.pvCode.getItemSpacing() * (binding.pvCode.getItemCount() - 1))

                // Shrinking happens only when the row is wider than the available width. Each pass
                // cuts width, spacing and text size by 1 %. For example, with 6 cells of 150 px
                // and 40 px spacing against 984 px available, the row starts at 1100 px and needs
                // 12 passes, which gives a factor of about 0.886 and a row of 975 px, with cells
                // of 132 px and spacing of 35 px.
                if (marginHorizontal > 0 && codeTotalWidth > 0 && marginHorizontal < codeTotalWidth) {
                    var currentCodeWidth: Float = codeTotalWidth.toFloat()
                    var itemWidth: Float = binding.pvCode.getItemWidth().toFloat()
                    var itemSpacing: Float = binding.pvCode.getItemSpacing().toFloat()
                    var textSize: Float = binding.pvCode.getTextSize()

                    while (currentCodeWidth > marginHorizontal) {
                        itemWidth -= itemWidth / 100f
                        itemSpacing -= itemSpacing / 100f
                        textSize -= textSize / 100f
                        currentCodeWidth =
                            itemWidth * binding.pvCode.getItemCount() +
                                itemSpacing * (binding.pvCode.getItemCount() - 1)
                        // This guard returns early and keeps the original sizes restored above.
                        if (currentCodeWidth <= 0) {
                            return
                        }
                    }

                    binding.pvCode.setItemWidth(itemWidth.toInt())
                    binding.pvCode.setItemSpacing(itemSpacing.toInt())
                    binding.pvCode.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        textSize.coerceAtLeast(requireContext().spToPixelsInt(10).toFloat()),
                    )
                }
            }
        }
    }

    /**
     * Shows the remaining time at once, then ticks once per second on the current looper, or on
     * the main looper when there is none.
     */
    private fun startResendTimer(change: Int) {
        val duration = AtomicInteger(change)
        val format = getString(StringIds.resendTimerFormat)
        // The pattern depends on the duration in seconds. Under 3600 s it is mm:ss. From 1 h up to
        // just under 25 h it is kk:mm:ss. From 25 h it is DD:HH:mm:ss.
        val pattern = (
            (
            (if ((duration.get() / 60f / 60f >= 25f)) "DD:HH:" else "") +
            (if ((duration.get() / 60f / 60f >= 1f) && duration.get() / 60f / 60f < 25f) "kk:" else "")
            ) +
                "mm:ss"
            )
        val sdf = SimpleDateFormat(pattern, Locale.US)
        // Formatting the seconds as an epoch instant in GMT turns a duration into clock fields.
        // For example, 125 s gives Date(125000), which prints as 02:05.
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        // DD is the day of the year and starts at 1, so one day is subtracted. For example, 90000
        // s (25 h) becomes 3600000 ms and prints 01:01:00:00.
        val dayOffset = if (duration.get() / 60f / 60f >= 25f) TimeUnit.DAYS.toMillis(1) else 0L
        val text: CharSequence = String.format(format, sdf.format(Date(duration.get() * 1000.toLong() - dayOffset)))
        binding.tvResendTimer.text = if (isPersianLocale()) text.toPersianDigits() else text
        binding.tvResendTimer.alpha = 1f
        setVisible(binding.tvResendTimer)
        timerHandler?.removeCallbacksAndMessages(null)
        timerHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        timerHandler!!.postDelayed(object : Runnable {
            override fun run() {
                // A tick stops quietly once the fragment is inactive or the timer view is no
                // longer VISIBLE. Alpha changes from the progress overlay do not stop it.
                if (isActive() &&
                    binding.tvResendTimer.visibility == View.VISIBLE
                ) {
                    duration.set(duration.decrementAndGet())
                    // When the count reaches zero, the view model is asked to resend and no
                    // further tick is posted.
                    if (duration.get() <= 0) {
                        viewModel.resendCode(requireContext())
                        return
                    }
                    // From the first tick on, the text comes from AppUtils.formatDuration instead
                    // of the SimpleDateFormat pattern above.
                    val text: CharSequence = String.format(
                        getString(StringIds.resendTimerFormat),
                        AppUtils.formatDuration(duration.get()),
                    )
                    binding.tvResendTimer.text = if (isPersianLocale()) text.toPersianDigits() else text
                    timerHandler?.postDelayed(this, 1000)
                }
            }
        }, 1000)
    }

    /**
     * Undoes fadeOutResendTimer when the overlay goes away. Visibility is never changed here, so
     * the countdown keeps ticking underneath.
     */
    private fun resetResendTimerAlpha() {
        if (binding.tvResendTimer.visibility == View.VISIBLE) {
            binding.tvResendTimer.alpha = 1f
        }
    }

    private fun fadeOutResendTimer() {
        if (binding.tvResendTimer.visibility == View.VISIBLE) {
            binding.tvResendTimer.alpha = 0f
        }
    }

    /**
     * Returns early when the host's root view is already a visible PriravikProgressBar. The
     * theme's loader background, or white as a default, is made fully opaque when isPrimary is
     * true.
     */
    private fun showProgress(text: String?, isPrimary: Boolean) {
        val view = (activity as? ViewHost)?.rootView
        if ((view is PriravikProgressBar) && view.visibility == View.VISIBLE) {
            return
        }
        val c: Int = AppUtils.resolveThemeInt(requireActivity(), AttrRes.loaderBackground, Color.WHITE)
        ((activity as? ViewHost)?.rootView as? PriravikProgressBar)
            ?.setLoaderBackgroundColor(if (isPrimary) ColorTools.setAlphaComponent(c, 255) else c)
        (activity as? ViewHost)?.showMessage(text, false)
        // The countdown is only made transparent, so it keeps running behind the overlay.
        fadeOutResendTimer()
    }

    private fun hideProgress() {
        (activity as? ViewHost)?.refresh()
        resetResendTimerAlpha()
    }

    /**
     * Each string is resolved through stringManager. Resource and Remote results give their text,
     * and any other result becomes an empty label. The dialog cannot be cancelled, so the user
     * must either decline recovery (primary button) or recover the profile (secondary button).
     */
    private fun showConfirmDialog() {
        showDialog(defaultDialog {
            val title = stringManager.resolve(StringRequest.ResourceId(StringIds.confirmDialogTitle)).let {
                when (it) {
                    is StringResult.Resource -> it.value
                    is StringResult.Remote -> it.value.toString()
                    else -> ""
                }
            }
            setTitle(title)
            val message = stringManager.resolve(StringRequest.ResourceId(StringIds.confirmDialogMessage)).let {
                when (it) {
                    is StringResult.Resource -> it.value
                    is StringResult.Remote -> it.value.toString()
                    else -> ""
                }
            }
            setMessage(message)
            options {
                setCancelable(false)
            }
            buttons {
                val primaryText =
                    stringManager.resolve(StringRequest.ResourceId(StringIds.confirmDialogPositive)).let {
                        when (it) {
                            is StringResult.Resource -> it.value
                            is StringResult.Remote -> it.value.toString()
                            else -> ""
                        }
                    }
                addDefaultStyleButton(primaryText) {
                    viewModel.cancelProfileRecovery()
                }
                val secondaryText =
                    stringManager.resolve(StringRequest.ResourceId(StringIds.confirmDialogNegative)).let {
                        when (it) {
                            is StringResult.Resource -> it.value
                            is StringResult.Remote -> it.value.toString()
                            else -> ""
                        }
                    }
                addButton(secondaryText) {
                    viewModel.recoverProfile()
                }
            }
        })
    }

    private fun passSendCodeData(
        user: User?,
        promoCode: String?,
        country: CountryInfo?,
        phone: String?,
        sendCodeTypes: List<SendCodeType>?,
        lastError: AuthCodeError?,
    ) {
        callbacks?.renderForm(user, promoCode, country, phone, sendCodeTypes, lastError)
    }

    private fun onCodeTouched(v: View?, event: MotionEvent?): Boolean {
        showKeyboardForCode()
        // Always consumes the touch.
        return true
    }

    private fun showKeyboardForCode() {
        // Does nothing while the submit button replaces the code field or while the fragment is
        // inactive.
        if (isActive() && binding.pvCode.visibility == View.VISIBLE) {
            binding.pvCode.requestFocus()
            showKeyboard(binding.pvCode)
        }
    }

    /**
     * Any visible root view on the host counts, unlike showProgress, which checks for a
     * PriravikProgressBar specifically.
     */
    private fun isProgressVisible(): Boolean {
        val view = (activity as? ViewHost)?.rootView
        return view != null && view.visibility == View.VISIBLE
    }

    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // IME Done only closes the keyboard, because the code is checked on every text change
        // anyway. Other actions return false and fall through to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard()
            return true
        }
        return false
    }

    private fun hideKeyboard() {
        if (isActive()) {
            hideKeyboard(binding.pvCode)
        }
    }

    /**
     * Analytics record success or error together with the host activity's class name. A null
     * response counts as an error. A dialog appears only when a message is present and a context
     * exists.
     */
    private fun handleSendCodeResult(response: ActivatePromoCodeResponse?) {
        if (response?.success == true) {
            promoCodeAnalytics.trackPromoCodeOk(
                requireActivity().javaClass.simpleName,
            )
        } else {
            promoCodeAnalytics.trackPromoCodeError(
                requireActivity().javaClass.simpleName,
            )
        }
        val message = response?.message
        if (message != null) {
            val context = getContext()
            if (context != null) {
                val dialog: DialogFragment? = context.createMessageDialog(
                    message,
                    {
                        // Leaving this dialog through its callback ends login through the view
                        // model, and the result comes back as loginFinished, which calls onSkip on
                        // the host.
                        viewModel.onLoginFinished()
                    },
                )
                if (dialog != null) {
                    showDialog(dialog)
                }
            }
        }
    }

    private fun startSmsRetriever() {
        // Registration is attempted only when no receiver is held and Google Play Services is
        // available.
        if (smsReceiver == null && AppUtils.isGooglePlayServicesAvailable(requireContext())) {
            smsReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    viewModel.onSmsRetrieved(intent)
                }
            }
            runCatching {
                // On API 34 and later, a receiver registered at runtime must declare
                // RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED. Both branches require senders to
                // hold SmsRetriever.SEND_PERMISSION.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    requireContext().registerReceiver(
                        smsReceiver,
                        IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
                        SmsRetriever.SEND_PERMISSION,
                        null,
                        Context.RECEIVER_EXPORTED,
                    )
                } else {
                    requireContext().registerReceiver(
                        smsReceiver,
                        IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
                        SmsRetriever.SEND_PERMISSION,
                        null,
                    )
                }

                // An asynchronous failure to start the retriever arrives here and unregisters the
                // receiver. This clears the field, so the next onStart tries again.
                SmsRetriever.getClient(requireContext()).startSmsRetriever().addOnFailureListener { e ->
                    onSmsStartFailure(e)
                }
            }.onFailure { e ->
                logErrorWithThrowable(this, e)
                unregisterSmsReceiver()
            }
        }
    }

    private fun onSmsStartFailure(exception: Exception) {
        logErrorWithThrowable(this, exception)
        unregisterSmsReceiver()
    }

    private fun unregisterSmsReceiver() {
        smsReceiver?.let { receiver ->
            kotlin.runCatching { requireContext().unregisterReceiver(receiver) }
        }
        smsReceiver = null
    }

    /**
     * The toolbar progress is scrollY divided by the host's count, capped at 1. With a count of
     * 200, a scrollY of 50 gives 0.25, and 200 or more gives 1. Without a ControlPanel the margin
     * is 0 and the progress stays at 1.
     */
    private fun updateToolbarScroll() {
        val scrollEndMargin = (activity as? ControlPanel)?.count ?: 0
        var scrollProgress = 1f
        if (binding.scrollView.getScrollY() < scrollEndMargin) {
            scrollProgress = binding.scrollView.getScrollY().toFloat() / scrollEndMargin
        }
        (activity as? ControlPanel)?.setProgress(scrollProgress)
    }

    private fun onResendClick(v: View?) {
        loginCodeAnalytics.trackUnableLogin()
        showResendDialog()
    }

    private fun showResendDialog() {
        // The answer from userHasPhone picks both the message and the buttons. With a phone there
        // are two buttons: one only records a "no", and the other calls the operator. Without a
        // phone there is a single button labelled with the "no" text.
        val isUserNameAvailable = viewModel.userHasPhone()
        showDialog(defaultDialog {
            val message = stringManager.resolve(StringRequest.ResourceId(if (isUserNameAvailable) StringIds.unableLoginMessage else StringIds.unableLoginNoUserMessage))
                .let {
                    when (it) {
                        is StringResult.Resource -> it.value
                        is StringResult.Remote -> it.value.toString()
                        else -> ""
                    }
                }
            setMessage(message)
            options {
                // Cancelling the dialog counts as a "no" in analytics.
                onCancel { onAlternativeResend() }
            }
            buttons {
                if (isUserNameAvailable) {
                    val correctNumberText =
                        stringManager.resolve(StringRequest.ResourceId(StringIds.unableLoginNo)).let {
                            when (it) {
                                is StringResult.Resource -> it.value
                                is StringResult.Remote -> it.value.toString()
                                else -> ""
                            }
                        }
                    addDefaultStyleButton(correctNumberText) {
                        loginCodeAnalytics.trackUnableLoginNo()
                    }
                }
                val okText =
                    stringManager.resolve(StringRequest.ResourceId(if (isUserNameAvailable) StringIds.callOperator else StringIds.unableLoginNo)).let {
                        when (it) {
                            is StringResult.Resource -> it.value
                            is StringResult.Remote -> it.value.toString()
                            else -> ""
                        }
                    }
                addButton(okText) {
                    onConfirmAction()
                }
            }
        })
    }

    private fun onAlternativeResend() {
        loginCodeAnalytics.trackUnableLoginNo()
    }

    private fun onConfirmAction() {
        // userHasPhone is checked again at click time. Without a phone, the single button only
        // records a "no".
        if (viewModel.userHasPhone()) {
            loginCodeAnalytics.trackOkCallOperator()
            viewModel.onNotification(requireContext())
        } else {
            loginCodeAnalytics.trackUnableLoginNo()
        }
    }

    /**
     * After the base handling, a non-null exception is also reported to the view model as an auth
     * error.
     */
    override fun handleRestartException(exception: Exception?) {
        super.handleRestartException(exception)
        exception?.let { viewModel.onAuthError(it) }
    }
}
