/*
 * Shows carriers in a bottom sheet dialog and passes the one the user taps to a callback. The view
 * model is built from the tariff class ids and the canCalculate flag held in the arguments. Its
 * carrier list is filtered and handed to CarriersAdapter, and its price map goes to the same
 * adapter. Choosing a carrier hides the sheet, and reaching the hidden state dismisses the
 * fragment.
 */
package com.priravik.priravik.feature.tariffs.priravik

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import carriers.CarriersPanelViewModel
import carriers.CarriersPanelViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import ui.binding2.RecyclerButtonBinding
import extensions.setup
import javax.inject.Inject
import res.R.style as StyleIds

/**
 * The defaults give the no-argument constructor that the fragment manager uses to make the panel
 * again; the callbacks are not saved, so a panel made again reports no choice.
 */
class PriravikCarriersPanel(
    carrierSelected: (Carrier) -> Unit = {},
    private val carriersFilter: (Carrier) -> Boolean = { true }
) : Hilt_PriravikCarriersPanel() {

    private var selectedCarrierId = 0
    private lateinit var binding: RecyclerButtonBinding

    @Inject
    lateinit var viewModelFactory: CarriersPanelViewModelFactory

    // The view model is created lazily on first access, which happens in onCreate. By then the
    // injected viewModelFactory must be set and arguments must exist, or requireArguments throws.
    private val viewModel: CarriersPanelViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val args = requireArguments()
                val tariffClassIds = args.getIntegerArrayList("selectedTariffs") ?: emptyList()
                val canCalculate = args.getBoolean("canCalculate", false)
                @Suppress("UNCHECKED_CAST")
                return viewModelFactory.create(tariffClassIds, canCalculate) as T
            }
        }
    }

    // The adapter is built when the panel is constructed, so the listener captures the
    // carrierSelected callback passed to the constructor. bottomSheetBehavior is read only at tap
    // time; if setupDialog never set it, the hide call is skipped.
    private val adapter = CarriersAdapter(object : CarriersAdapter.CarrierSelectListener {
        override fun onCarrierSelected(carrier: Carrier) {
            selectedCarrierId = carrier.carrierId ?: 0
            carrierSelected.invoke(carrier)
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        }
    })

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    companion object Factory {
        fun create(
            selectedTariff: Tariff,
            canCalculate: Boolean,
            tariffInfoEnabled: Boolean,
            carrierSelected: (Carrier) -> Unit,
            carriersFilter: (Carrier) -> Boolean = { true }
        ) = PriravikCarriersPanel(carrierSelected, carriersFilter).apply {
            arguments = Bundle().also {
                it.putBoolean("tariffInfoEnabled", tariffInfoEnabled)
                // The view model takes a list, so the single chosen tariff's class id is wrapped
                // in one.
                it.putIntegerArrayList("selectedTariffs", arrayListOf(selectedTariff.getClassId()))
                it.putBoolean("canCalculate", canCalculate)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.BottomSheetDialogTheme)
        binding = RecyclerButtonBinding.inflate(LayoutInflater.from(context), null, false)
        binding.header.root.setup()
        binding.carriersList.adapter = adapter

        // Each new carrier list clears the adapter's prices, so prices show again only when
        // carrierPrices next emits.
        viewModel.carriers.observe(this) { carriers -> filterCarriers(carriers) }
        viewModel.carrierPrices.observe(this) { adapter.invalidatePrices(it) }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        try {
            val contentView = binding.root
            dialog.setContentView(contentView)
            // The dialog wraps the content in the sheet's container. BottomSheetBehavior.from
            // fails if that parent has no bottom sheet behavior, and any failure in this block
            // dismisses the dialog.
            val parentView = contentView.parent as View
            val behavior = BottomSheetBehavior.from(parentView)
            behavior.setFitToContents(true)
            // With collapsing skipped, a downward drag from expanded goes straight to hidden,
            // which the callback turns into a dismiss.
            behavior.setSkipCollapsed(true)
            behavior.setHideable(true)
            behavior.addBottomSheetCallback(bottomSheetCallback)
            bottomSheetBehavior = behavior

            // Expand the sheet shortly after it has been shown
            contentView.postDelayed({
                expandSheet()
            }, 200)
        } catch (e: Throwable) {
            dismissAllowingStateLoss()
        }
    }

    private fun filterCarriers(carriers: List<Carrier>) {
        adapter.setCarriers(carriers.filter { carriersFilter.invoke(it) }, selectedCarrierId)
    }

    private fun expandSheet() {
        // The delayed call can run after the panel has closed, so the sheet is expanded only while
        // isActive() holds.
        if (isActive()) {
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        // This covers both a user swipe and the hide after a selection, so each of these ways of
        // hiding the sheet ends the fragment.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }
    }
}
