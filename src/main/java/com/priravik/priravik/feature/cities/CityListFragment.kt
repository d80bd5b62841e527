/*
 * Shows the searchable city list on top of the base screen. It adds a hidden country button to the
 * toolbar, forwards search text and city picks to the shared view model, and renders the model's
 * city results and selected city. The adapter is attached when the first results arrive, which
 * also ends the forced loading footer, and detached in onDestroyView. The country button switches
 * the model to the countries page.
 */
package com.priravik.priravik.feature.cities

import adapters.CityAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.core.view.isGone
import androidx.core.view.isVisible
import ui.binding2.ListScreenBinding
import ui.binding2.SingleButtonBinding
import app.ui.onTextEditedWhenFocused
import app.geo.City
import app.geo.Country
import app.res.StringIds

class CityListFragment : BaseCitiesFragment() {
    /**
     * Created once per fragment instance, so it outlives each view; a tapped city goes straight to
     * viewModel.selectCity.
     */
    private val cityAdapter = CityAdapter(emptyList(), object : CityAdapter.OnCitySelectedListener {
        override fun onItemSelected(city: City) {
            viewModel.selectCity(city)
        }
    }, null)

    private lateinit var spinnerBinding: SingleButtonBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // super must run first because it assigns binding, which the toolbar lookup below needs.
        val root = super.onCreateView(inflater, container, savedInstanceState)
        val container = binding.toolbarBinding.toolBar
        spinnerBinding = SingleButtonBinding.inflate(inflater, container, false)
        val layoutParams = ActionBar.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.END
        )
        // Stays hidden until showCountryButton emits true.
        spinnerBinding.root.isGone = true
        container.addView(spinnerBinding.root, layoutParams)

        return root
    }

    override fun onDestroyView() {
        // Detached because the adapter field outlives the view and would otherwise keep the old
        // recycler attached to it.
        binding.recyclerView.adapter = null

        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the current city is reported again each time the screen returns.
        viewModel.reportCurrentCity()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = with(binding) {
        super.onViewCreated(view, savedInstanceState)

        toolbarBinding.toolBar.setTitle(StringIds.citiesTitle)

        toolbarBinding.searchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Only a change that removes zero characters and inserts zero characters reaches
                // this; any real insertion or deletion skips it.
                if (count == 0 && after == 0) {
                    viewModel.onCountryListShown()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each edit, every keystroke included, sends the whole current text, not just the
                // change.
                viewModel.setCityQuery(s)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        toolbarBinding.searchBar.onTextEditedWhenFocused { onSearchCleared() }
        tintToolbarTexts()

        viewModel.showCountryButton.observe(viewLifecycleOwner) { updateSpinnerVisibility(it) }
        viewModel.selectedCountryLive.observe(viewLifecycleOwner) { updateCountrySpinner(it) }
        viewModel.cityResults.observe(viewLifecycleOwner) { updateCityList(binding, it) }
        viewModel.selectedCityLive.observe(viewLifecycleOwner) { updateSelectedCity(it) }
    }

    private fun onSearchCleared() {
        viewModel.onCityListShown()
    }

    private fun updateSpinnerVisibility(visible: Boolean) {
        spinnerBinding.root.isVisible = visible
        // The listener is removed while hidden so the button cannot open the picker.
        spinnerBinding.countrySpinner.setOnClickListener(
            if (visible) View.OnClickListener(this::openCountryPicker) else null
        )
    }

    private fun openCountryPicker(v: View) {
        viewModel.setScreen(CitiesPage.COUNTRIES)
    }

    private fun updateCountrySpinner(country: Country?) {
        // A null country hides the button text view and clears its text; the outer row's
        // visibility stays with updateSpinnerVisibility.
        spinnerBinding.countrySpinner.isVisible = country != null
        spinnerBinding.countrySpinner.text = country?.name
    }

    private fun updateCityList(v: ListScreenBinding, pair: Pair<List<CityAdapter.CityItem>, *>) {
        // A null adapter marks the first result list: force-show is turned off before attaching,
        // so the loading footer gives way to real items.
        if (v.recyclerView.adapter == null) {
            v.recyclerView.setForceShow(false)
            v.recyclerView.adapter = cityAdapter
        }
        cityAdapter.setItems(pair.first)
    }

    private fun updateSelectedCity(city: City?) {
        // No selected city passes a null id to the adapter.
        cityAdapter.setSelectedId(city?.cityId)
    }
}
