package com.priravik.priravik.feature.tariffs.panel

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import tariffs.panel.TariffsAdapter
import tariffs.panel.TariffsPanelViewModel
import tariffs.panel.TariffsPanelViewModelFactory
import ui.binding2.ContentListBinding
import javax.inject.Inject
import res.R.style as StyleIds

/**
 * Lists the tariffs of one category. A pick in a single-tariff category is handed to the listener
 * at once; a multi-tariff category hands its picks on with the action button. The listener is not
 * saved, so a panel that the system makes again lists the tariffs and reports no pick.
 */
class TariffsPanel(
    private val listener: OnTariffSelectedListener? = null
) : Hilt_TariffsPanel() {

    interface OnTariffSelectedListener {
        fun onTariffSelected(tariffs: List<Tariff>?, carrier: Carrier?)
    }

    private lateinit var binding: ContentListBinding

    @Inject
    lateinit var viewModelFactory: TariffsPanelViewModelFactory

    private val viewModel: TariffsPanelViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The keys are the ones written in create below.
                @Suppress("UNCHECKED_CAST")
                return viewModelFactory.create(arguments) as T
            }
        }
    }

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    companion object {
        /** What the order panel hears of this panel: a dismissal, a picked category or tariff. */
        interface Callback {
            fun onDismiss()
            fun onSelect(tariff: TariffCategory)
            fun onSelect(tariff: Tariff)
        }

        fun create(
            listener: OnTariffSelectedListener,
            orderId: Long,
            categoryCode: String,
            selectedTariffs: List<Int>,
            tariffInfoEnabled: Boolean,
            isFromAutoSelectedCategory: Boolean = false
        ) = TariffsPanel(listener).apply {
            arguments = Bundle().also {
                it.putLong("orderId", orderId)
                it.putString("categoryCode", categoryCode)
                it.putIntegerArrayList("selectedTariffs", ArrayList(selectedTariffs))
                it.putBoolean("tariffInfoEnabled", tariffInfoEnabled)
                it.putBoolean("isFromAutoSelectedCategory", isFromAutoSelectedCategory)
            }
        }
    }

    fun showPanel(manager: FragmentManager, tag: String?) = showDialog(manager, tag)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.BottomSheetDialogTheme)
        // The binding is created here because setupDialog runs after onCreate and uses
        // binding.root.
        binding = ContentListBinding.inflate(LayoutInflater.from(context), null, false)
        val adapter = TariffsAdapter(
            stringManager,
            { viewModel.toggleTariff(it) },
            { TariffDescriptionActivity.start(requireContext(), it.id, -1) }
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.actionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(idx: Int) {
                viewModel.submitSelectedTariffs()
            }
        })

        viewModel.tariffItems.observe(this) { (category, items) ->
            // Only a multi-tariff category needs the button to hand its picks on.
            binding.actionButton.isVisible = category?.multiTariffsEnabled == true
            adapter.submitList(items)
        }
        viewModel.deliveryTimes.observe(this) { tariffs ->
            listener?.onTariffSelected(tariffs, null)
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        try {
            val contentView = binding.root
            dialog.setContentView(contentView)
            val behavior = BottomSheetBehavior.from(contentView.parent as View)
            behavior.setSkipCollapsed(true)
            behavior.setHideable(true)
            behavior.addBottomSheetCallback(bottomSheetCallback)
            bottomSheetBehavior = behavior
        } catch (e: Throwable) {
            dismissAllowingStateLoss()
        }
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }
    }
}
