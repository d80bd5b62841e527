/*
 * Runs a code-confirmation screen: it inflates OtpScreenBinding, wires the pin field, the resend
 * button and the confirm button to CreateCalsavoConfirmCodeViewModel, and mirrors that view
 * model's LiveData onto the views. The navigation args are handed to the view model's init only
 * after every observer is registered. A successful create result starts OnboardingActivity through
 * a launcher registered in onAttach. That launcher's answer decides whether the host activity
 * finishes with RESULT_OK or RESULT_CANCELED. Scrolling the content drives the host ControlPanel's
 * toolbar progress.
 */
package com.priravik.priravik.feature.calsavo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.fragment.navArgs
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.feature.onboarding.OnboardingActivity
import com.priravik.priravik.feature.onboarding.ResultCode
import com.priravik.priravik.struct.OnboardingConfig
import app.analytics5.ScreenCallbacks as CalsavoAnalyticsCallbacks
import ui.binding2.OtpScreenBinding
import app.ui.hideKeyboard
import app.ui.resolveThemeAttribute
import app.ui.setInvisible
import app.ui.setVisible
import app.ui.showKeyboard
import app.ui.setVisibleIf as visibleIf
import ui.callbacks.ControlPanel
import snack.SnackDatasetBuilder
import res.R.string as StringRes
import res.R.attr as AttrRes
import app.phone.AppUtils
import javax.inject.Inject

class CreateCalsavoConfirmCodeFragment : CalsavoConfirmCodeFragmentBase(), FlagProvider {
    override val rootView: View
        get() = binding.btnConfirm
    override fun isEnabled(): Boolean =
        true

    @Inject
    lateinit var analytics: CalsavoAnalyticsCallbacks

    private val args: CreateCalsavoConfirmCodeFragmentArgs by navArgs()
    private val viewModel: CreateCalsavoConfirmCodeViewModel by viewModels()
    private lateinit var binding: OtpScreenBinding
    /**
     * Nullable because it is only assigned in onAttach; it is used by the create-result observer
     * and unregistered in onDetach.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Kept in a field so the same listener instance can be removed again when topLayout detaches.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        updateToolbarAlpha()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here keeps registration ahead of the fragment's creation, as the Activity
        // Result API requires. ResultCode.Completed finishes the host with RESULT_OK, and any
        // other code, including the user backing out of onboarding, finishes it with
        // RESULT_CANCELED.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == ResultCode.Completed.code) {
                requireActivity().apply {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } else {
                requireActivity().apply {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OtpScreenBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        resultLauncher?.unregister()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as? ControlPanel)?.let { controlPanel ->
            controlPanel.setTitle("")
        }
        binding.topLayout.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
        binding.topLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                // Removal goes through the detaching view's own observer, which balances the
                // addOnScrollChangedListener call made above.
                v.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
            }
        })

        binding.fabLoading.progressBar.setLoaderBackgroundColor(requireContext().resolveThemeAttribute(AttrRes.loaderBackgroundColor))

        with(binding.fabLoading.progressBar) {
            setVisible()
        }

        binding.pinView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The check button becomes active only once every code cell is filled
                if (s.toString().length == binding.pinView.itemCount) {
                    binding.btnConfirm.isEnabled = true
                    // A running fade is cancelled first so fast typing or deleting never leaves
                    // two alpha animations competing; with itemCount 6, the sixth digit fades the
                    // button to 1 and deleting one fades it back to 0.5.
                    binding.btnConfirm.animate().cancel()
                    binding.btnConfirm.animate().alpha(1f).setDuration(250).start()
                    hideKeyboard(binding.pinView)
                } else {
                    binding.btnConfirm.isEnabled = false
                    binding.btnConfirm.animate().cancel()
                    binding.btnConfirm.animate().alpha(0.5f).setDuration(250).start()
                }
            }
        })

        // Returning true consumes every touch, so the pin field's default touch handling does not
        // run and focus and keyboard are requested by hand instead.
        binding.pinView.setOnTouchListener { _, _ ->
            binding.pinView.requestFocus()
            showKeyboard(binding.pinView)
            true
        }

        binding.pinView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard(binding.pinView)
                true
            } else false
        }

        binding.btnResend.setOnClickListener {
            binding.btnResend.setInvisible()
            // Clearing the text fires the TextWatcher, which disables and dims the confirm button
            // until a new full code is typed.
            binding.pinView.setText("")
            viewModel.resend()
        }

        // Starts disabled because the field is empty and the TextWatcher only reacts to later
        // changes.
        binding.btnConfirm.isEnabled = false

        // The clicked section index is ignored; any section submits the current pin text, and
        // setLoadingState shows the button again once checking stops.
        binding.btnConfirm.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(section: Int) {
                analytics.onConfirm()
                binding.btnConfirm.setInvisible()
                viewModel.checkCode(
                    requireContext(),
                    binding.pinView.text?.toString()
                )
            }
        })

        viewModel.initLoadingLiveData.observe(viewLifecycleOwner) { visible ->
            setLoaderVisible(visible)
        }
        viewModel.checkLoadingLiveData.observe(viewLifecycleOwner) { loading ->
            setLoadingState(loading)
        }
        // distinctUntilChanged skips re-setting the hint when the view model emits an equal value
        // again.
        viewModel.hintTextLiveData.distinctUntilChanged().observe(viewLifecycleOwner) { str ->
            setHintText(str)
        }
        viewModel.resendEnabledLiveData.observe(viewLifecycleOwner) {
            setErrorVisible(it)
        }
        viewModel.timerSecondsLiveData.observe(viewLifecycleOwner) {
            showTimerText(it)
        }
        viewModel.timerRunningLiveData.observe(viewLifecycleOwner) {
            setSecondaryVisible(it)
        }
        // first is the success flag, reported to analytics either way; onboarding starts only when
        // it is true and second is present, and every other combination cancels and finishes the
        // host activity.
        viewModel.createResultLiveData.observe(viewLifecycleOwner) { pair ->
            analytics.onToggle(pair.first)

            val activity = requireActivity()
            if (pair.first && pair.second != null) {
                resultLauncher?.launch(
                    OnboardingActivity.createIntent(
                        context = requireContext(),
                        type = pair.second?.type,
                        config = OnboardingConfig(true, true)
                    )
                )
            } else {
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }
        }

        viewModel.errorMessageLiveData.observe(viewLifecycleOwner) { message ->
            showSnack {
                setupSnackbar(message)
            }
        }

        // Called last so every observer above is already attached when the view model starts
        // emitting.
        viewModel.init(requireContext(), args.name, args.surname, args.response)
    }

    private fun SnackDatasetBuilder.setupSnackbar(message: String) {
        setMessage(message)
        setDuration(0)
    }

    // Fades the toolbar in while the content scrolls under it
    private fun updateToolbarAlpha() {
        // Without a ControlPanel the count is 0, so for a non-negative scroll the condition is
        // false and progress is 1 with no division. With a count of 200, scrollY 50 gives 0.25,
        // and anything from 200 up gives 1.
        val count = (activity as? ControlPanel)?.count ?: 0
        val scrollY = binding.topLayout.scrollY
        (activity as? ControlPanel)?.setProgress(if (scrollY < count) scrollY.toFloat() / count else 1f)
    }

    private fun setLoaderVisible(visible: Boolean) {
        with(binding.fabLoading.progressBar) {
            visibleIf(visible)
        }
    }

    /**
     * While a check is loading, the pin field, resend and confirm are all disabled, and the
     * confirm button is swapped for pbLoading; all of this reverses when loading ends.
     */
    private fun setLoadingState(loading: Boolean) {
        binding.pinView.isEnabled = loading.not()
        binding.btnResend.isEnabled = loading.not()
        binding.btnConfirm.isEnabled = loading.not()
        if (loading.not())
            with(binding.btnConfirm) {
                setVisible()
            }
        else with(binding.btnConfirm) {
            setInvisible()
        }
        binding.pbLoading.visibleIf(loading)
    }

    private fun setHintText(str: CharSequence) {
        binding.tvPhone.text = str
    }

    private fun setSecondaryVisible(visible: Boolean) = binding.tvTimer.visibleIf(visible)

    private fun showTimerText(seconds: Int?) {
        // The seconds go through AppUtils.formatDuration and the result fills the codeTimerFormat
        // resource string.
        binding.tvTimer.text =
            getString(StringRes.codeTimerFormat).format(AppUtils.formatDuration(seconds!!))
    }

    /**
     * The resendEnabled value is passed straight to visibleIf, so resend shows or hides with it,
     * nullable as received.
     */
    private fun setErrorVisible(visible: Boolean?) = binding.btnResend.visibleIf(visible)
}
