/*
 * Collects personal details in a form screen and hands them to CreateCalsavoPersonalInfoViewModel,
 * which sends text, field errors, loading state, a consent message, toasts and a success result
 * back through LiveData. onViewCreated wires widget listeners first, then subscribes every
 * observer, and calls viewModel.init only at the end. A click on the accent button passes the
 * first and third inputs and the first switch's state to viewModel.next. A success result moves to
 * the confirm-code screen. Scrolling the form reports a 0-to-1 progress value to the hosting
 * activity when it is a ControlPanel.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.fragment.findNavController
import app.analytics5.ScreenCallbacks
import android.transition.TransitionManager
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.tools.StringExtension
import ui.binding2.FormScreenBinding
import app.ui.resolveThemeAttribute
import app.ui.setInvisible
import app.ui.setVisible
import app.ui.setVisibleIf
import orderui.navigateIfPresent
import app.platform.canHandleWebLinks
import resources.R
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import res.R.attr as AttrRes
import ui.callbacks.ControlPanel
import app.ui.widgets.ToastLinkMovementMethod
import javax.inject.Inject

class CreateCalsavoPersonalInfoFragment: CalsavoPersonalInfoFragmentBase(), FlagProvider {
    private val viewModel: CreateCalsavoPersonalInfoViewModel by viewModels()

    private lateinit var binding: FormScreenBinding

    @Inject
    lateinit var analytics: ScreenCallbacks

    override fun isEnabled() = true

    override val rootView get() = binding.accentButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FormScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val controlPanel = requireActivity() as? ControlPanel
        controlPanel?.setTitle(StringExtension.fromHtml("<b>${getString(R.string.personal_info_title)}</b>"))

        // The listener sits on the window-wide ViewTreeObserver, so it is removed when the scroll
        // view detaches; otherwise it could fire after the binding's views are gone.
        val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateToolbarAlpha() }
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        binding.scrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
            }
        })

        // The loader starts visible and stays so until the loading LiveData emits a value.
        binding.infoPanel.progressBar.apply {
            setLoaderBackgroundColor(requireContext().resolveThemeAttribute(AttrRes.loaderBackgroundColor))
            setVisible()
        }

        binding.firstSwitch.setOnCheckedChangeListener { _, checked ->
            onConsentChanged(checked)
        }

        // The link message is the text given to ToastLinkMovementMethod: a Resource result is used
        // as is, a Remote result is converted to a string, and any other result gives an empty
        // string.
        if (canHandleWebLinks(requireContext())) {
            val linkMessage = stringManager.resolve(StringRequest.ResourceId(R.string.link_message))
            binding.fourthLabel.movementMethod = ToastLinkMovementMethod.getOrCreate(
                when (linkMessage) {
                    is StringResult.Resource -> linkMessage.value
                    is StringResult.Remote -> linkMessage.value.toString()
                    else -> ""
                }
            )
        }

        binding.secondSwitch.setOnCheckedChangeListener { _, checked ->
            animateButtonAlpha(checked)
        }

        // The error icon is removed, and any edit clears the error, so an error shows only until
        // the user changes the field.
        binding.firstInputLayout.apply {
            errorIconDrawable = null
            binding.firstInput.addTextChangedListener(afterTextChanged = {
                binding.firstInputLayout.isErrorEnabled = false
            })
        }
        binding.thirdInputLayout.apply {
            errorIconDrawable = null
            binding.thirdInput.addTextChangedListener(afterTextChanged = {
                binding.thirdInputLayout.isErrorEnabled = false
            })
        }

        // The button starts disabled and becomes enabled only when the second switch's fade
        // animation finishes. The click handler checks the switch again, so nothing is submitted
        // while it is unchecked.
        binding.accentButton.isEnabled = false
        binding.accentButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(section: Int) {
                // onClose is reported on every click, before the switch check.
                analytics.onClose()
                if (binding.secondSwitch.isChecked) {
                    viewModel.next(
                        requireContext(),
                        binding.firstInput.text.toString(),
                        binding.thirdInput.text.toString(),
                        binding.firstSwitch.isChecked
                    )
                }
            }
        })

        // distinctUntilChanged skips repeated equal values, so setText is not run again and the
        // text watchers that clear errors are not triggered.
        viewModel.nameLiveData.distinctUntilChanged().observe(viewLifecycleOwner, ::setPatronymicText)
        viewModel.surnameLiveData.distinctUntilChanged().observe(viewLifecycleOwner, ::setNameText)

        viewModel.nameError.observe(viewLifecycleOwner, ::updateNameError)
        viewModel.surnameError.distinctUntilChanged().observe(viewLifecycleOwner, ::setSurnameAndClearCheck)
        viewModel.phoneError.observe(viewLifecycleOwner, ::updateSurnameError)

        viewModel.message.distinctUntilChanged().observe(viewLifecycleOwner, ::setConsentText)

        viewModel.loading.observe(viewLifecycleOwner, ::setLoaderVisible)
        viewModel.loaded.observe(viewLifecycleOwner, ::setFormEnabled)

        viewModel.success.observe(viewLifecycleOwner, ::navigateToSuccess)

        viewModel.toast.observe(viewLifecycleOwner, ::showSnackbar)

        // This runs after every observer is registered, so the observers are in place before the
        // view model starts.
        viewModel.init(requireContext())
    }

    /**
     * maxScroll comes from ControlPanel.count, and progress is scrollY divided by maxScroll,
     * capped at 1. For example, a count of 200 and scrollY of 50 give 0.25, while scrollY of 300
     * gives 1.0. With no panel, maxScroll is 0; then scrollY 0 is not below it, so 1.0 is used and
     * no division by zero happens.
     */
    private fun updateToolbarAlpha() {
        val maxScroll = (activity as? ControlPanel)?.count ?: 0
        val progress = if ((binding.scrollView.scrollY < maxScroll)) binding.scrollView.scrollY.toFloat() / maxScroll else 1.0f
        (activity as? ControlPanel)?.setProgress(progress)
    }

    /**
     * A non-empty value unchecks the first switch, and onConsentChanged then shows the third input
     * layout again.
     */
    private fun setSurnameAndClearCheck(patronymic: String?) {
        binding.thirdInput.setText(patronymic)
        if (!binding.thirdInput.text.isNullOrEmpty()) {
            binding.firstSwitch.isChecked = false
        }
    }

    /**
     * A null value throws at the !! check. Only true sets the error text, and false clears it.
     */
    private fun updateSurnameError(isInvalid: Boolean?) {
        binding.thirdInputLayout.isErrorEnabled = isInvalid!!
        binding.thirdInputLayout.error = if (isInvalid) getString(R.string.invalid_value_error) else null
    }

    private fun setConsentText(consentText: CharSequence?) {
        binding.fourthLabel.text = consentText
    }

    private fun setLoaderVisible(isVisible: Boolean) {
        binding.infoPanel.progressBar.setVisibleIf(isVisible)
    }

    /**
     * While loading, the inputs and switches are disabled and the rows are dimmed to 0.5. The
     * button is made invisible, which keeps its layout space, and this screen's own progress bar
     * is shown. This is a different bar from the infoPanel loader.
     */
    private fun setFormEnabled(isLoaded: Boolean) {
        binding.firstInput.isEnabled = !isLoaded
        binding.thirdInput.isEnabled = !isLoaded

        binding.firstSwitch.isEnabled = !isLoaded
        binding.fourthLabel.isEnabled = !isLoaded

        binding.secondSwitch.isEnabled = !isLoaded

        if (!isLoaded) {
            binding.firstInput.alpha = 1f
            binding.thirdInput.alpha = 1f

            binding.firstRow.alpha = 1f
            binding.secondRow.alpha = 1f

            binding.accentButton.setVisible()
        } else {
            binding.firstInput.alpha = 0.5f
            binding.thirdInput.alpha = 0.5f
            binding.firstRow.alpha = 0.5f
            binding.secondRow.alpha = 0.5f

            binding.accentButton.setInvisible()
        }

        binding.progressBar.setVisibleIf(isLoaded)
    }

    /**
     * The three values of the triple map to the three arguments of the confirm-code action, in
     * order.
     */
    private fun navigateToSuccess(data: Triple<String?, String?, SuccessMessageResponse>) {
        findNavController().navigateIfPresent(
            ConfirmCodeDirections.actionToConfirmCode(
                data.first,
                data.second,
                data.third
            )
        )
    }

    private fun showSnackbar(message: String) {
        showSnackbar {
            setMessage(message)
            duration = 0
        }
    }

    /**
     * The delayed transition must start before the visibility change so the layout change is
     * animated. A checked switch hides the third input.
     */
    private fun onConsentChanged(isChecked: Boolean) {
        TransitionManager.beginDelayedTransition(binding.container)
        binding.thirdInputLayout.setVisibleIf(!isChecked)
    }

    /**
     * Cancelling first stops an earlier fade's end action from overwriting the enabled state after
     * a quick toggle. The fade lasts 250 ms, toward 1 or 0.5, and the enabled state changes only
     * when it ends.
     */
    private fun animateButtonAlpha(enabled: Boolean) {
        binding.accentButton.animate().cancel()
        binding.accentButton.animate()
            .alpha(if (enabled) 1f else 0.5f)
            .setDuration(250)
            .withEndAction { setButtonEnabled(enabled) }
            .start()
    }

    private fun setButtonEnabled(enabled: Boolean) {
        binding.accentButton.isEnabled = enabled
    }

    private fun setNameText(name: String?) {
        binding.firstInput.setText(name)
    }

    /**
     * Works like updateSurnameError, but for the first input layout; a null value also throws
     * here.
     */
    private fun updateNameError(isInvalid: Boolean?) {
        binding.firstInputLayout.isErrorEnabled = isInvalid!!
        binding.firstInputLayout.error = if (isInvalid) getString(R.string.invalid_value_error) else null
    }

    private fun setPatronymicText(patronymic: String?) {
        binding.secondInput.setText(patronymic)
    }
}
