/*
 * Backs an additional-options screen for an order read from the key-value store, exposing its
 * state through LiveData. handleIntent must run first: it loads the stored order and the intent
 * flags, then publishes the option list, phone prefix, payment and phone-editable flags and
 * comment, or fires closeEvent when no order is stored. calculate runs only after the intent
 * allowed it and markViewReady was called, and it replaces any calculation still running.
 * saveOptionsAndComment writes the options and comment back to the store under fixed keys, and
 * setComment may also send the order's request.
 */
package com.priravik.priravik.feature.options.additional

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.storage.KeyValueStore
import app.usecase.calculate.CalculateUseCase
import com.priravik.priravik.domain.interactor.CountryInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PhonesSource
import com.priravik.priravik.domain.interactor.RequestSender
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderSummary
import com.priravik.priravik.struct.Tariff
import countrydetection.CountryFactory
import app.geo.CountryInfo
import app.device.api.ServiceInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ui.widgets.ObservableLiveData
import app.order.jointtrip.NewOrderController
import options.primaryOptions
import options.secondaryOptions
import app.dto6.OrderStatus
import ride.pricing.Calculate
import app.result.Result
import app.options.ConfigLoader

@HiltViewModel
class AdditionalOptionsViewModel @Inject constructor(
    private val context: Context,
    private val authInteractor: TripsInteractor,
    private val tariffsInteractor: TariffRepository,
    private val phoneInteractor: PhonesSource,
    private val memoryCache: KeyValueStore,
    private val tripDetailsInteractor: RequestSender,
    private val orderInteractor: OrderInteractor,
    private val newOrderController: NewOrderController,
    private val deviceManager: ServiceInfo,
    private val countryInteractor: CountryInteractor,
    private val calculateUseCase: CalculateUseCase,
    private val getSettingsUseCase: ConfigLoader
) : BaseViewModel() {

    private var viewReady: Boolean = false
    /**
     * Set from the intent's canCalculate extra; calculate needs both this and viewReady to be
     * true.
     */
    private var canCalculate: Boolean = false
    private var isTemplate: Boolean = false
    private var isOrder: Boolean = false
    private var order: OrderSummary? = null
    /**
     * Held so a new calculate call can cancel the previous one and only the latest result is
     * published.
     */
    private var calculateJob: Job? = null

    private var options: ArrayList<String> = arrayListOf()

    private val _orderOptions = MutableLiveData<Triple<OrderSummary, List<Option>, List<String>>>()
    val orderOptions: LiveData<Triple<OrderSummary, List<Option>, List<String>>> = _orderOptions

    private val _comment = MutableLiveData<String>()
    val comment: LiveData<String> = _comment

    private val _canSetPhone = MutableLiveData<Boolean>()
    val canSetPhone: LiveData<Boolean> = _canSetPhone

    private val _phoneCountry = MutableLiveData<Pair<String, PhoneFormatter>>()
    val phoneCountry: LiveData<Pair<String, PhoneFormatter>> = _phoneCountry

    private val _requiresPayment = MutableLiveData<Boolean>()
    val requiresPayment: LiveData<Boolean> = _requiresPayment

    /**
     * First value is true while a calculation runs, and handleIntent seeds it with canCalculate.
     * Second value is true only once a non-blank price has come back.
     */
    private val _calculateState = MutableLiveData<Pair<Boolean, Boolean>>()
    val calculateState: LiveData<Pair<Boolean, Boolean>> = _calculateState

    private val _calculation = MutableLiveData<Pair<Calculate?, Tariff?>>()
    val calculation: LiveData<Pair<Calculate?, Tariff?>> = _calculation

    private val _closeEvent = ObservableLiveData<Unit>()
    val closeEvent: LiveData<Unit> = _closeEvent

    fun calculate() {
        if (!canCalculate || !viewReady) return

        // Cancelling first stops an older, slower calculation from overwriting a newer result.
        calculateJob?.cancel()
        calculateJob = launch {
            (true to false)
                .setOnMainThread(_calculateState)

            var result: Result<Calculate?>? = null

            order?.let {
                // -1 is passed when the order is not an OrderStatus (a trip passes its id).
                val timestamp: Long = (it as? OrderStatus)?.endTimestamp ?: -1L
                // When order is null, result stays null and the calculation ends as (false, false)
                // with (null, null).
                result = calculateUseCase(
                    timestamp,
                    it.buildRequest(context).params ?: emptyMap()
                )
            }

            // Any non-success or null result gives null here. For example, a success whose price
            // is blank yields (false, false) but still publishes the data with its tariff.
            val success = result as? Result.Success<Calculate>
            (false to (success?.data?.price.orEmpty().isNotBlank()))
                .setOnMainThread(_calculateState)
            (if (success != null) {
                // The tariff shown is the first one found for the order's tariff ids.
                success.data to tariffsInteractor.getTariffsByIds(order?.tariffIds).firstOrNull()
            } else {
                null to null
            })
                .setOnMainThread(_calculation)
        }
    }

    fun handleIntent(intent: Intent?) {
        // The order comes from the store, not the intent. A stored value that is not an
        // OrderSummary leaves order null, which leads to closeEvent below.
        memoryCache.get("ORDER_OBJECT")
            .let { o ->
                order = o as? OrderSummary
            }

        options = intent?.getStringArrayListExtra("options") ?: arrayListOf()
        isOrder = intent?.getBooleanExtra("order", false) ?: false
        isTemplate = intent?.getBooleanExtra("template", false) ?: false
        val allOptions = intent?.getBooleanExtra("all_options", false) ?: false

        order?.let { order ->
            val listOptions = when {
                allOptions -> order.optionsAll
                !newOrderController.isNewOrderEnabled() -> secondaryOptions(order.optionsAll)
                else -> {
                    val allOptions = order.optionsAll
                    primaryOptions(allOptions) + secondaryOptions(allOptions)
                }
            } ?: emptyList()
            // The third element holds the option strings passed in the intent.
            Triple(order, listOptions, options.toList())
                .setOnMainThread(_orderOptions)

            (order.anotherPhone.orEmpty() to phoneInteractor.phones)
                .setOnMainThread(_phoneCountry)

            isPaymentRequired()
                .setOnMainThread(_requiresPayment)

            order.comment.orEmpty()
                .setOnMainThread(_comment)

            isPhoneEditable()
                .setOnMainThread(_canSetPhone)
        } ?: Unit.setOnMainThread(_closeEvent)

        // This is read even when closeEvent fired, so calculateState is always published once per
        // intent.
        canCalculate = intent?.getBooleanExtra("canCalculate", false) ?: false
        (canCalculate to false).setOnMainThread(_calculateState)
    }

    fun saveOptionsAndComment(comment: String, otherPhone: String?) {
        // The stored list holds the clone() of each option. With no order, an empty list is
        // stored.
        val options = ArrayList<Option>()
        order?.optionsAll?.forEach { opt ->
            options.add(opt.clone())
        }

        // The flag is written together with the data so a reader knows the saved options and
        // comment should be read.
        memoryCache.put("NEED_READ_OPTIONS", true)
        memoryCache.put("OPTIONS", options)
        memoryCache.put("COMMENT", comment)
        memoryCache.put("OTHER_PHONE", otherPhone)
    }

    /**
     * A null text changes nothing. The comment is always written into the order, but the request
     * is sent only for an existing order (the order extra) and non-empty text.
     */
    fun setComment(text: String?) {
        if (text == null) return
        order?.updateComment(text)
        if (isOrder && text.isNotEmpty()) {
            launch {
                order?.let { order ->
                    order.buildRequest(context)?.let { request ->
                        tripDetailsInteractor.send(request)
                    }
                }
            }
        }
    }

    fun markViewReady() {
        viewReady = true
    }

    fun setOtherPhoneCountry(phone: String) {
        launch {
            // The passed boolean asks the interactor for the country list before matching.
            val countries = countryInteractor.getCountriesInfo(true)

            //Try check by phone number
            val foundByPhone: CountryInfo? = CountryFactory.findCountry(
                phone,
                countries,
                deviceManager.getMcc(),
                getSettingsUseCase.loadConfig()?.defaultLocale?.countryCode,
                null
            ) ?: countries.firstOrNull {
                // This runs only when CountryFactory finds nothing. It picks the first country
                // with any format prefix that starts the phone, so "+7..." matches a "+7" prefix.
                it.phoneFormats?.any { phoneFormat -> phoneFormat?.prefix?.let(phone::startsWith) == true } == true
            }

            // An empty prefix is posted when no country matches or the match has no formats.
            _phoneCountry.postValue(foundByPhone?.phoneFormats?.firstOrNull()?.prefix.orEmpty() to phoneInteractor.phones)
        }
    }

    fun updateOption(option: Option, value: String?) {
        // Only the option with key SROCHNOST is stored. remember true stores the value, false
        // stores an empty string, and null remember stores null.
        if ("SROCHNOST" == option.key) {
            option.remember?.let { remember ->
                when (remember) {
                    true -> {
                        orderInteractor.setOptionValue(option.name, value)
                    }
                    false -> {
                        orderInteractor.setOptionValue(option.name, "")
                    }
                }
            } ?: orderInteractor.setOptionValue(option.name, null)
        }
    }

    private fun isPhoneEditable(): Boolean {
        // Defaults to true when there is no tariff or the tariff's flag is null.
        return tariffsInteractor.getTariffsByIds(order?.tariffIds).firstOrNull()?.getNeedShowingCommentInAdditionals()
            ?: true
    }

    private fun isPaymentRequired(): Boolean {
        // Templates never require payment. Otherwise it is true only when the trips state exists
        // and order4OtherPhones is true.
        return if (!isTemplate) authInteractor.tripsState?.order4OtherPhones == true else false
    }

    // Sets the value directly on the main thread, posts it from any other thread
    private fun <T> T.setOnMainThread(liveData: MutableLiveData<T>) {
        if (Looper.getMainLooper().isCurrentThread) {
            liveData.value = this
        } else {
            // postValue delivers later, so several posts made before delivery, such as the two
            // calculateState updates, can reach observers as only the last value.
            liveData.postValue(this)
        }
    }
}
