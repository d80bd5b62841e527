/*
 * Shows the extra order options screen. It builds one view per option from view model data, edits
 * a comment and another person's phone number, and shows the price on a button. onCreate inflates
 * the binding and registers the contact picker, sets up the views and subscribes to the view
 * model's LiveData. Only then does it pass the launch intent to handleIntent. Option edits, the
 * debounced comment and picked contacts go back to the view model, which recalculates the price.
 * onPause saves the comment and phone, and every close path sets RESULT_OK.
 */
package com.priravik.priravik.feature.options.additional

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.analytics5.OtherPhoneTracker
import app.analytics5.WishTracker
import app.debug.DebugKey
import app.phone.AppUtils
import app.res.StringIds
import app.ui.ids.ResourceIds
import app.ui.setGone
import app.ui.setVisible
import app.ui.setVisibleIf
import app.ui.setActionBarNavigationIcon as setupActionBar
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.feature.options.OptionViewFactory
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OptionVisibility
import com.priravik.priravik.struct.OrderSummary
import com.priravik.priravik.struct.Tariff
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import ride.pricing.Calculate
import ui.binding2.PriceFormBinding
import res.R.string as PriceStringIds
import common.DebounceTextWatcher as DelayedTextChangeListener
import javax.inject.Inject

/**
 * Экран дополнительных опций заказа.
 */
class AdditionalOptionsActivity : AdditionalOptionsActivityBase() {
    /**
     * Scoped to this activity through the androidx viewModels delegate, so its state outlives
     * configuration changes.
     */
    private val viewModel: AdditionalOptionsViewModel by viewModels()

    /**
     * Assigned at the start of onCreate, so getContentView and every listener must not run before
     * that inflate.
     */
    private lateinit var binding: PriceFormBinding

    /**
     * Stays null when setContentViewSafely fails, so the safe calls in onDestroy and the end-icon
     * click then do nothing.
     */
    private var contactPicker: ActivityResultLauncher<Intent>? = null

    /**
     * Records opening, closing, comment typing and option changes.
     */
    @Inject
    lateinit var eopAnalytics: WishTracker

    /**
     * Records phone typing and the contact directory events.
     */
    @Inject
    lateinit var otherPhoneAnalytics: OtherPhoneTracker

    override fun getContentView(): View? = binding.priceButton

    companion object {
        /**
         * Writes the extras under string keys. Unlike createFragmentIntent, it adds the ride id
         * and template flag and leaves out "order". blockedOptions defaults to an empty list.
         */
        fun createIntent(
            activity: Activity,
            rideId: Long,
            canCalculate: Boolean,
            blockedOptions: ArrayList<String> = ArrayList(),
            template: Boolean = false,
            allOptions: Boolean = false
        ): Intent = Intent(activity, AdditionalOptionsActivity::class.java).apply {
            putStringArrayListExtra("options", blockedOptions)
            putExtra("ride_id_extra", rideId)
            putExtra("canCalculate", canCalculate)
            putExtra("template", template)
            putExtra("all_options", allOptions)
        }

        /**
         * Builds the intent from the fragment's context and carries the "order" flag instead of a
         * ride id.
         */
        fun createFragmentIntent(
            fragment: Fragment,
            order: Boolean,
            canCalculate: Boolean,
            blockedOptions: ArrayList<String>,
            allOptions: Boolean
        ): Intent = Intent(fragment.context, AdditionalOptionsActivity::class.java).apply {
            putExtra("order", order)
            putStringArrayListExtra("options", blockedOptions)
            putExtra("canCalculate", canCalculate)
            putExtra("all_options", allOptions)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PriceFormBinding.inflate(layoutInflater)
        // When the content cannot be set, onCreate stops here, with no picker, listeners,
        // observers or intent handling.
        if (!setContentViewSafely(binding.root)) return

        // Ignores cancelled results and results without data. The first element of the pair from
        // readContact is written into the phone field, and a null pair writes null text.
        contactPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult.resultCode != RESULT_OK) return@registerForActivityResult
            val data = activityResult.data ?: return@registerForActivityResult

            // Recorded only after a contact was actually returned.
            otherPhoneAnalytics.trackDirectoryOpened()
            val number = AppUtils.readContact(this, data)?.first
            binding.headerSection.phone.setText(number)
        }

        initViews()

        // Rebuilds the option views before marking the view ready and requesting a price, so the
        // calculation runs against the bound options.
        viewModel.orderOptions.observe(this) { (order, options, tooltipLinks) ->
            bindOptions(order, options, tooltipLinks)
            viewModel.markViewReady()
            viewModel.calculate()
        }

        viewModel.comment.observe(this) { binding.headerSection.comment.setText(it) }
        viewModel.canSetPhone.observe(this) { binding.headerSection.phoneContainer.setVisibleIf(it) }
        // The formatter is set before the text, so the "+code" prefix is formatted, for example
        // code "7" becomes "+7". A blank code clears the field.
        viewModel.phoneCountry.observe(this) { (code, formatter) ->
            binding.headerSection.phone.setFormatter(formatter)
            binding.headerSection.phone.setText(if (code.isNotBlank()) "+$code" else "")
        }
        viewModel.requiresPayment.observe(this) { binding.headerSection.paymentContainer.setVisibleIf(it) }
        // The first value requests the placeholder and the second says whether an order can be
        // made.
        viewModel.calculateState.observe(this) { (placeholder, canMakeOrder) ->
            updatePriceState(placeholder, canMakeOrder)
        }
        viewModel.calculation.observe(this) { (calculate, tariff) -> updatePriceInfo(calculate, tariff) }
        // Closing from the view model returns RESULT_OK like the back path.
        viewModel.closeEvent.observe(this) {
            setResult(RESULT_OK)
            finish()
        }

        // Called after all observers are attached.
        viewModel.handleIntent(intent)

        // callingActivity is null unless the activity was started for a result, and then an empty
        // name is tracked.
        eopAnalytics.trackWishOpen(intent, callingActivity?.shortClassName.orEmpty())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the launcher registered in onCreate.
        contactPicker?.unregister()
    }

    /**
     * Переключает видимость цены и состояние placeholder на кнопке цены.
     */
    private fun updatePriceState(requestData: Boolean, canMakeOrder: Boolean) {
        // requestData takes priority: (true, false) shows the price with a placeholder. (false,
        // true) shows the real price. (false, false) hides the price and leaves the placeholder
        // state as it was.
        when {
            requestData -> {
                binding.priceButton.setPriceVisible(true)
                binding.priceButton.setPlaceholderState(true)
            }
            canMakeOrder -> {
                binding.priceButton.setPlaceholderState(false)
                binding.priceButton.setPriceVisible(true)
            }
            else -> {
                binding.priceButton.setPriceVisible(false)
            }
        }
    }

    private fun bindOptions(order: OrderSummary, options: List<Option>, tooltipLinks: List<String>) {
        // Clears the old views first, so repeated emissions replace the list instead of adding to
        // it.
        binding.contentLayout.removeAllViews()
        val factory = OptionViewFactory(this, LayoutInflater.from(this), object : OptionViewFactory.OptionCallback {
            override fun onOptionSelected(option: Option, selectedKey: String?) {
                viewModel.updateOption(option, selectedKey)
            }

            override fun onOptionValueChanged(option: Option, value: String?) {
                // Clearing a field that was already blank is ignored entirely, with no keyboard
                // hiding or recalculation.
                if (value.isNullOrBlank() && option.value.isNullOrBlank()) return

                hideSoftKeyboard()
                // After the check above, this applies a cleared value or a changed non-blank
                // value. Re-entering the same non-blank value is skipped. The Option object is
                // changed in place.
                if (value.isNullOrBlank() || value != option.value) {
                    option.value = value
                    // Only a null value also drops the selected key. An empty string keeps it.
                    if (value == null) option.selectedKey = null

                    viewModel.updateOption(option, value)

                    eopAnalytics.trackOptionChange(option)

                    // Every accepted change triggers a new price calculation.
                    viewModel.calculate()
                }
            }
        })

        options.forEachIndexed { _, option ->
            val optionView = when (option.getVisibility(order)) {
                // Disabled options always pass true as the third argument, whatever tooltipLinks
                // holds.
                OptionVisibility.DISABLED -> factory.createOptionView(binding.contentLayout, option, true, true)
                OptionVisibility.HIDDEN -> {
                    // Hidden options lose their value and are still added to the layout, but as
                    // gone views.
                    option.value = ""
                    factory.createOptionView(
                        binding.contentLayout,
                        option,
                        tooltipLinks.contains(option.key),
                        true
                    ).apply { setGone() }
                }
                else -> factory.createOptionView(
                    binding.contentLayout,
                    option,
                    tooltipLinks.contains(option.key),
                    true
                ).apply { setVisible() }
            }
            // Tags each view with its option id under a shared resource key.
            optionView.setTag(ResourceIds.resourceId, option.id)
            binding.contentLayout.addView(optionView)
        }

        // Runs once all option views are in the container.
        OptionViewFactory.hideDividers(binding.contentLayout)
    }

    override fun initViews() {
        super.initViews()

        setToolbar(binding.footerSection.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setupActionBar(this)
            it.setHomeActionContentDescription(StringIds.homeDescription)
            it.setTitle(StringIds.optionsTitle)
        }

        // Скрываем клавиатуру при скролле вверх.
        binding.scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // Holds the largest scrollY seen so far.
            private var countIfLess = 0

            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) {
                countIfLess = scrollY.coerceAtLeast(countIfLess)
                // Hides the keyboard when scrolling up further than a fifth of that maximum, using
                // integer division. With a maximum of 500, scrolling to 390 hides it (100 < 110),
                // but 420 does not (100 < 80 is false).
                if (scrollY < oldY && countIfLess / 5 < countIfLess - scrollY) {
                    hideSoftKeyboard()
                }
            }
        })

        with(binding.headerSection.comment) {
            // The view model gets the comment only after 1000 ms without typing, while the second
            // watcher tracks every change.
            addTextChangedListener(DelayedTextChangeListener(1000L, null) { viewModel.setComment(it) })
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    eopAnalytics.trackWishInput(s?.toString().orEmpty())
                }
            })
        }

        binding.headerSection.debugButton.apply {
            // Shown only when the debug flag is exactly true, so a null value hides it.
            setVisibleIf(debugManager.fetch(DebugKey.IsDebugManagerAvailable) == true)

            // The test text passes through both comment watchers like typed input.
            setOnClickListener { binding.headerSection.comment.setText("!mobiledev!! Тестовый заказ!") }
        }

        binding.headerSection.phone.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && binding.headerSection.phone.phone.isEmpty()) {
                // Hands the still-empty phone to the view model when the field gains focus.
                viewModel.setOtherPhoneCountry(binding.headerSection.phone.phone)
            }
        }

        binding.headerSection.phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                otherPhoneAnalytics.trackPhoneInput(s?.toString().orEmpty())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.headerSection.phoneLayout.apply {
            // Always visible here, while the outer container's visibility follows canSetPhone.
            setVisible()
            setEndIconOnClickListener {
                otherPhoneAnalytics.trackDirectoryClosed()

                // Launching ACTION_PICK can throw when no app handles it. A snackbar then shows
                // the resolved error text, or an empty message for other result types.
                try {
                    contactPicker?.let {
                        val intent = Intent(Intent.ACTION_PICK).apply {
                            type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                        }
                        it.launch(intent)
                    }
                } catch (e: Throwable) {
                    showSnack {
                        val result = stringManager.resolve(StringRequest.ResourceId(StringIds.contactPickerError))
                        message(
                            when (result) {
                                is StringResult.Resource -> result.value
                                is StringResult.Remote -> result.value.toString()
                                else -> ""
                            }
                        )
                    }
                }
            }
        }

        // The alternate action acts like back, and the primary action does nothing.
        binding.priceButton.setCallbacks(object : PriceTextAccentButton.PriceActionCallbacks {
            override fun onAlternateAction() {
                onBackPressed()
            }

            override fun onPrimaryAction() {
            }
        })
    }

    /**
     * Отображает информацию о стоимости заказа.
     */
    private fun updatePriceInfo(calculate: Calculate?, tariff: Tariff?) {
        // A non-blank tariff prefix is formatted together with the price. Otherwise the plain
        // price is shown.
        if (calculate != null && !calculate.priceString.isNullOrBlank()) {
            tariff?.getPricePrefix()?.takeIf { it.isNotBlank() }?.let {
                binding.priceButton.setPriceTitleText(getString(StringIds.pricePrefixFormat, it, calculate.priceString))
            } ?: binding.priceButton.setPriceTitleText(calculate.priceString)
            binding.priceButton.setPriceSubtitleText(calculate.priceSubtitle)
        } else {
            // With no calculation or a blank price, the title shows the "no price" string and the
            // subtitle is cleared.
            val result = stringManager.resolve(StringRequest.ResourceId(PriceStringIds.noPriceTitle))
            binding.priceButton.setPriceTitleText(
                when (result) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
            )
            binding.priceButton.setPriceSubtitleText(null)
        }
    }

    override fun onBackPressed() {
        eopAnalytics.trackWishClose()
        // The caller always gets RESULT_OK, whether or not anything changed.
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home runs the same close path but still returns the superclass result.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Saves the current comment and the phone's resultPhone every time the screen leaves the
        // foreground, including before it finishes.
        viewModel.saveOptionsAndComment(
            binding.headerSection.comment.text.toString(),
            binding.headerSection.phone.interPhone.resultPhone
        )
    }
}
