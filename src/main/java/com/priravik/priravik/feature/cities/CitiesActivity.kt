/*
 * Runs the country and city picker screen. CitiesViewModel is built from the launching intent's
 * extras, and its LiveData drive the screen: the page stream picks the fragment, a chosen
 * CountryInfo closes the screen with RESULT_OK and that info as an extra, and a chosen city id
 * either finishes the screen or starts a load. Errors show a snackbar. Back is ignored while the
 * view model denies closing or a load is in progress.
 */
package com.priravik.priravik.feature.cities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.analytics5.CityPickerTracker
import com.priravik.priravik.feature.login.toDataModel
import ui.binding2.CoordinatorLayoutBinding
import app.geo.CountryInfo
import javax.inject.Inject
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds
import res.R.id as ViewIds

class CitiesActivity : CitiesActivityBase() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    internal lateinit var citiesAnalytics: CityPickerTracker

    /**
     * The factory ignores modelClass and always returns a CitiesViewModel, so the unchecked cast
     * holds only when CitiesViewModel is requested.
     */
    private val viewModel: CitiesViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Without extras an empty Bundle is used, so the MCC fallback still applies.
                // createIntent always writes COUNTRY_MCC, even as null, so for its intents
                // containsKey is true and the device MCC is never filled in.
                val args = (intent.extras ?: Bundle()).apply {
                    // Fall back to the device MCC when the caller passed none
                    if (!containsKey("COUNTRY_MCC")) putString("COUNTRY_MCC", deviceManager.getMcc())
                }
                return viewModelFactory.create(args) as T
            }
        }
    }

    private lateinit var binding: CoordinatorLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CoordinatorLayoutBinding.inflate(layoutInflater)
        val view = binding.root
        // If this returns false, onCreate stops before the progress bar is set and before any
        // observer is registered.
        if (!setContentViewSafely(view)) return
        progressBar = binding.content.progressBar

        // Observers are registered only after the content view and progress bar exist, because
        // every handler either hides the progress bar or finishes.
        viewModel.errorLive.observe(this) { onAuthError(it) }
        viewModel.screenLive.observe(this, ::handleCitiesPage)
        viewModel.countryInfoLive.observe(this, ::handleCountrySelected)
        viewModel.selectedCityIdLive.observe(this, ::handleResultCode)
    }

    override fun onBackPressed() {
        if (viewModel.isDenyClose || isLoading()) return
        super.onBackPressed()
    }

    /**
     * Ending a load always closes the screen with RESULT_OK and no result intent.
     */
    override fun hideLoading() {
        super.hideLoading()

        hideProgressBar()
        setResult(RESULT_OK)
        finish()
    }

    override fun onAuthError(e: Exception?) {
        super.onAuthError(e)

        hideProgressBar()

        showSnack {
            // A Resource result gives its text, a Remote result falls back to the request's
            // toString, and any other result gives an empty message.
            val text = when(val result = stringManager.resolve(StringRequest.ResourceId(StringIds.errorMessage))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.request.toString()
                else -> ""
            }
            message = text
        }
    }

    private fun handleCitiesPage(page: CitiesPage?) {
        // All three pages are matched, so the else branch handles only null, which leaves the
        // current fragment in place.
        val fragment = when(page) {
            CitiesPage.CITIES -> CityListFragment()
            CitiesPage.COUNTRIES -> {
                citiesAnalytics.trackCountryClosed()

                CitiesFragment.newInstance(false)
            }
            CitiesPage.COUNTRY_INFO -> {
                // The COUNTRY_INFO page shows country codes and may highlight the top entry, while
                // COUNTRIES shows neither.
                val highlightTop = intent?.getBooleanExtra("HIGHLIGHT_TOP", false) ?: false

                CitiesFragment.newInstance(true, highlightTop)
            }
            else -> return
        }

        // Replace keeps one fragment in the container, and nothing goes on the back stack, so back
        // falls through to onBackPressed.
        supportFragmentManager.beginTransaction()
            .replace(ViewIds.fragmentContainer, fragment)
            .commit()
    }

    private fun handleCountrySelected(countryInfo: CountryInfo?) {
        //Скрыть клавиатуру
        hideSoftKeyboard()
        hideProgressBar()

        val resultIntent = Intent().putExtra("EXTRA_COUNTRY_INFO", countryInfo!!.toDataModel())
        setResult(RESULT_OK, resultIntent)

        finish()
    }

    private fun handleResultCode(cityId: Int?) {
        //Скрыть клавиатуру
        hideSoftKeyboard()

        // A city id of 0 finishes without setting a result. Any other id starts a load, which ends
        // in hideLoading.
        if (cityId == 0) finish()
        else super.startLoading(cityId!!)
    }

    companion object {

        /**
         * Every argument is written as an extra, even null or default values, and the whole extras
         * bundle later becomes the view model's args.
         */
        fun createIntent(context: Context,
                         countryPhoneCode: String? = null,
                         countryMcc: String? = null,
                         denyClose: Boolean = false,
                         changeCity: Boolean = false,
                         onlyCountries: Boolean = false,
                         disableAnalytics: Boolean = false,
                         highlightTop: Boolean = false,
                         moveCountryToTop: Boolean = true) =
            Intent(context, CitiesActivity::class.java)
                    .putExtra("COUNTRY_PHONE_CODE", countryPhoneCode)
                    .putExtra("COUNTRY_MCC", countryMcc)
                    .putExtra("DENY_CLOSE", denyClose)
                    .putExtra("CHANGE_CITY", changeCity)
                    .putExtra("ONLY_COUNTRIES", onlyCountries)
                    .putExtra("DISABLE_ANALYTICS", disableAnalytics)
                    .putExtra("HIGHLIGHT_TOP", highlightTop)
                    .putExtra("MOVE_COUNTRY_TO_TOP", moveCountryToTop)
    }

}
