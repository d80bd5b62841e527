/*
 * Shows the searchable country list inside CitiesActivity and sends the user's query and picks to
 * the shared view model. The adapter is created lazily from the fragment arguments and lives as
 * long as the fragment, not its view. It is attached to the RecyclerView on the first
 * countryResults emission and detached in onDestroyView, when the query is also cleared. The
 * previous selection is restored on each onStart.
 */
package com.priravik.priravik.feature.cities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import adapters.CountryListAdapter
import ui.binding2.ListScreenBinding
import app.geo.Country
import app.geo.CountryInfo
import app.res.StringIds
import app.ui.onTextEditedWhenFocused

class CitiesFragment : BaseCitiesFragment() {

    private val adapterLazy = lazy { createAdapter() }

    private val adapter: CountryListAdapter by adapterLazy

    /**
     * Because the adapter outlives the view, it is detached here, and bindCities re-attaches it
     * for the next view.
     */
    override fun onDestroyView() {
        viewModel.setCountryQuery(null)
        binding.recyclerView.adapter = null

        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        viewModel.restoreSelection()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding
        super.onViewCreated(view, savedInstanceState)
        binding.toolbarBinding.toolBar.setTitle(StringIds.countriesTitle)

        val searchBar = binding.toolbarBinding.searchBar
        searchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Typing "a" into an empty field reports count 0 and after 1, so this does not
                // fire. It fires only for changes that neither remove nor insert characters.
                if (count == 0 && after == 0) {
                    viewModel.onSearchStarted()
                }
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change pushes the whole current text, not just the edited part.
                viewModel.setCountryQuery(s)
            }
        })
        searchBar.onTextEditedWhenFocused { viewModel.onSearchCancelled() }

        tintToolbarTexts()

        viewModel.countryResults.observe(viewLifecycleOwner) { bindCities(binding, it) }
    }

    private fun bindCities(binding: ListScreenBinding, pair: Pair<List<CountryListAdapter.CountryItem>, String>) {
        // On the first result the adapter is attached and forced display is turned off. Later
        // results only replace the items.
        if (binding.recyclerView.adapter == null) {
            binding.recyclerView.setForceShow(false)
            binding.recyclerView.adapter = adapter
        }

        adapter.updateItems(pair.first, pair.second)
    }

    /**
     * Missing arguments make both flags false. The listener sends country picks to selectCountry
     * and country-info picks to selectCountryInfo.
     */
    private fun createAdapter() = CountryListAdapter(emptyList(), arguments?.getBoolean(ARG_SHOW_COUNTRY_CODE) ?: false, arguments?.getBoolean(ARG_HIGHLIGHT_TOP, false)
        ?: false, object : CountryListAdapter.CountryListener {
        override fun onFirstTypeSelected(country: Country) {
            viewModel.selectCountry(country)
        }

        override fun onSecondTypeSelected(countryInfo: CountryInfo) {
            viewModel.selectCountryInfo(countryInfo)
        }
    })

    companion object {
        private const val ARG_SHOW_COUNTRY_CODE = "SHOW_COUNTRY_CODE"
        private const val ARG_HIGHLIGHT_TOP = "HIGHLIGHT_TOP"

        fun newInstance(showCountryCode: Boolean,
                        highlightTop: Boolean = false) =
            CitiesFragment().apply {
                arguments = Bundle().also { args ->
                    args.putBoolean(ARG_SHOW_COUNTRY_CODE, showCountryCode)
                    args.putBoolean(ARG_HIGHLIGHT_TOP, highlightTop)
                }
            }
    }

}
