/*
 * Collects two text values, one typed and one filled from a date picker, and submits them through
 * CPFViewModel.confirmCpf, reporting each user action to ConfirmCpfTracker. The view model's
 * LiveData states drive the field texts, the enabled state of the picker field, the loader and the
 * confirm outcome. Each exit (back, skip or confirmed success) sets an Intent result built by
 * buildResult. Observers are registered before viewModel.init, so states set during init reach the
 * views.
 */
package com.priravik.priravik.feature.cpf

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.distinctUntilChanged
import ui.callbacks.ScrollListener
import ui.callbacks.ViewHost
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.ui.fragments.BirthdayDialogFragment
import ui.binding2.ProfileFormBinding
import app.ui.onTextEditedWhenFocused
import app.ui.setNavigationIcon as setToolbarNavigationIcon
import app.ui.setVisibleIf
import javax.inject.Inject
import app.res.StringIds
import app.payment.PaymentMethodUI
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.analytics5.ConfirmCpfTracker
import app.phone.AppUtils

class CPFActivity : CpfHiltActivityBase(), ViewHost {

    private lateinit var binding: ProfileFormBinding
    private val viewModel: CPFViewModel by viewModels()

    @Inject
    lateinit var analytics: ConfirmCpfTracker

    override val rootView: View
        get() = binding.progressBar.progressBar

    override fun refresh() {
        binding.progressBar.progressBar.hide(this)
    }

    override fun showMessage(text: String?, cancelable: Boolean) {
        binding.progressBar.progressBar.show(this, text, cancelable)
    }

    // Carries the payment method this screen was opened with back to the caller
    private fun buildResult(skipCLicked: Boolean): Intent {
        // Back and skip both return RESULT_CANCELED, so this flag is what lets the caller tell
        // them apart.
        val result = Intent().putExtra(EXTRA_SKIP_CLICKED, skipCLicked)
        val paymentMethod = intent?.extras?.getParcelable<PaymentMethodUI>(PAYMENT_METHOD)
        if (paymentMethod != null) {
            result.putExtra(PAYMENT_METHOD, paymentMethod)
        }
        return result
    }

    override fun onBackPressed() {
        analytics.onBackClicked()
        setResult(RESULT_CANCELED, buildResult(false))
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileFormBinding.inflate(layoutInflater)
        // When the content view cannot be set, onCreate stops here and no listeners, observers or
        // init call are set up.
        if (!setContentViewSafely(binding.root)) {
            return
        }
        toolbar = binding.toolbar
        toolbar?.setToolbarNavigationIcon(this)
        toolbar?.setNavigationContentDescription(StringIds.a11yProfileClose)
        // Only Resource and Remote results give a title; any other result leaves it empty.
        toolbar?.title = when (val title = stringManager.resolve(StringRequest.ResourceId(StringIds.paymentToolbarTitle))) {
            is StringResult.Resource -> title.value
            is StringResult.Remote -> title.value.toString()
            else -> ""
        }
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        // Caps typed input at 200 characters.
        binding.nameInput.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(200)))
        binding.nameInput.onTextEditedWhenFocused {
            analytics.onNumberClicked()
        }
        binding.emailInput.setOnClickListener {
            analytics.onBirthClicked()
            showBirthdayPicker()
        }
        // Shown only when the launching Intent carries a true EXTRA_ADDRESS_AVAILABLE; a missing
        // extra defaults to false and hides it.
        binding.saveButton.setVisibleIf(
            intent.getBooleanExtra(EXTRA_ADDRESS_AVAILABLE, false)
        )
        binding.saveButton.setOnClickListener {
            analytics.onSkipClicked()
            setResult(RESULT_CANCELED, buildResult(true))
            finish()
        }
        binding.accentButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(section: Int) {
                analytics.onButtonClicked()
                val cpfText = binding.nameInput.text.toString()
                val cpfValueText = binding.emailInput.text.toString()
                // Both fields must hold non-whitespace text; for example "  " counts as blank,
                // which logs the raw values and shows a validation snackbar instead of calling the
                // view model.
                if (cpfText.isNotBlank() && cpfValueText.isNotBlank()) {
                    viewModel.confirmCpf(cpfText, cpfValueText)
                    return
                }
                analytics.onFieldsEmpty(cpfText, cpfValueText)
                showSnackbar {
                    message = when (val text = stringManager.resolve(StringRequest.ResourceId(StringIds.profileFormValidateDescription))) {
                        is StringResult.Resource -> text.value
                        is StringResult.Remote -> text.value.toString()
                        else -> ""
                    }
                }
            }
        })
        // distinctUntilChanged keeps an equal repeated value from rewriting the field, while
        // loading and confirm results are handled on every emission.
        viewModel.nameState.distinctUntilChanged().observe(this) { setCpfText(it) }
        viewModel.cpfValueState.distinctUntilChanged().observe(this) { setBirthdayText(it) }
        viewModel.cpfFilledState.distinctUntilChanged().observe(this) { setBirthdayEnabled(it) }
        viewModel.loadingState.observe(this) { setLoaderVisible(it) }
        viewModel.confirmResultState.observe(this) { onSnackPair(it) }
        // The page-shown event records whether the skip button ended up visible.
        analytics.onPageShown(binding.saveButton.visibility == View.VISIBLE)
        viewModel.init(this)
    }

    private fun setCpfText(text: String?) {
        binding.nameInput.setText(text)
    }

    private fun setBirthdayText(text: String?) {
        binding.emailInput.setText(text)
    }

    private fun setBirthdayEnabled(answer: Boolean) {
        // The picker field is disabled while cpfFilledState is true.
        binding.emailInput.isEnabled = !answer
    }

    private fun setLoaderVisible(visible: Boolean?) {
        binding.progressBar.progressBar.setVisibleIf(visible)
    }

    /**
     * first is the success flag and second the message. A failure is logged at once and the screen
     * stays open. A success finishes with RESULT_OK only after its snackbar is dismissed, so
     * (true, null) or (true, "") shows nothing and does not finish.
     */
    private fun onSnackPair(pair: Pair<Boolean, String?>) {
        if (!pair.first) {
            analytics.onFailed()
        }
        if (!pair.second.isNullOrBlank()) {
            showSnackbar {
                message = pair.second
                onDismissed = {
                    if (pair.first) {
                        analytics.onSucceeded()
                        setResult(RESULT_OK, buildResult(false))
                        finish()
                    }
                }
            }
        }
    }

    private fun showBirthdayPicker() {
        // Skips showing the dialog once the activity is finishing.
        if (isFinishing) return
        val dialogFragment = BirthdayDialogFragment()
        dialogFragment.setListener(object : ScrollListener {
            override fun onScrollStart() {}
            override fun onScrolled(year: Int, monthOfYear: Int, dayOfMonth: Int) {
                // Every onScrolled call overwrites the field, passing day, month and year to
                // AppUtils.formatVersion in that order.
                binding.emailInput.setText(AppUtils.formatVersion(dayOfMonth, monthOfYear, year))
            }

            override fun onScrollEnd() {}
        })
        dialogFragment.show(supportFragmentManager, "datePicker")
    }

    companion object {
        private const val EXTRA_SKIP_CLICKED = "extraSkipClicked"
        private const val EXTRA_ADDRESS_AVAILABLE = "extraSkipAvailable"
        private const val PAYMENT_METHOD = "payment_method"

        /**
         * Without a paymentMethod no PAYMENT_METHOD extra is added, so buildResult later returns
         * only the skip flag.
         */
        fun createIntent(context: Context, addressAvailable: Boolean, paymentMethod: PaymentMethodUI? = null): Intent {
            val intent = Intent(context, CPFActivity::class.java)
            intent.putExtra(EXTRA_ADDRESS_AVAILABLE, addressAvailable)
            if (paymentMethod != null) {
                intent.putExtra(PAYMENT_METHOD, paymentMethod)
            }
            return intent
        }
    }
}
