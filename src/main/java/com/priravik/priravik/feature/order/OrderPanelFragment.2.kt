package com.priravik.priravik.feature.order

import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import carriers.CarriersAdapter
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.Caption
import com.priravik.priravik.struct.DriverArrivalState
import com.priravik.priravik.struct.OrderTariffsDataset
import com.priravik.priravik.struct.OrderPriravikTariffsDataset
import com.priravik.priravik.struct.TariffCategory
import ui.binding2.OrderDetailsBinding2
import dialog2.AlertDialogBuilder
import dialog2.DialogButton
import activityresult.d_2
import app.res.StringIds
import snack.SnackDatasetBuilder
import core.stringmanager.StringRequest
import stringmanager.StringResult
import tracking.OrderPanelAnalytics
import ui.dpToPixelsInt
import ui.setVisible
import uikit.Appearance
import vendor.isMaxim

class OrderPanelFragment : Hilt_OrderPanelFragment() {

    private lateinit var binding: OrderDetailsBinding2

    private val thirdViewModel by activityViewModels<OrderFlowViewModel>()

    private val viewModel by activityViewModels<OrderPanelViewModel>()

    private var tariffsAdapter: CategoriesAdapter? = null

    private var categoriesAdapter: CarriersAdapter? = null

    private var accountLauncher: d_2<Intent>? = null

    lateinit var analytics: OrderPanelAnalytics

    companion object

    private fun setupDialogButton(button: DialogButton) {
        val result = stringManager.get(StringRequest.Resource(StringIds.buttonLabel))
        // String results other than Text or Formatted give an empty label instead of failing.
        button.text(
            when (result) {
                is StringResult.Text -> result.value
                is StringResult.Formatted -> result.value.toString()
                else -> ""
            }
        )
        button.style(Appearance.Button.Filled.Primary)
    }

    private fun onProgressVisibilityChanged(visible: Boolean) {
        setProgressVisible(visible)
    }

    private fun bindOrderState(state: OrderTariffsDataset?) {
        beginAnimatedTransition()
        // Slide the list in when it is filled for the first time while the shimmer is shown
        if (tariffsAdapter?.itemCount == 0 && thirdViewModel.shimmerVisible.value == true) {
            // Cancel any running animation first, so it cannot overwrite the reset alpha and
            // offset before the new slide starts.
            binding.rvCategories.animate().cancel()
            binding.rvCategories.alpha = 0f
            // The list starts 64 dp to the right and fully transparent, then slides to 0 and fades
            // to 1 over 400 ms.
            binding.rvCategories.translationX = dpToPixelsInt(
                requireContext(),
                64
            ).toFloat()
            binding.rvCategories.animate()
                .alpha(1f).translationX(0f).setDuration(400L)
                .start()
        }

        val tariffs = state?.categories
        tariffsAdapter?.setItems(tariffs?.toMutableList() ?: mutableListOf())
        tariffsAdapter?.setSelection(state?.selectedCategory, state?.selectedTariffsIds ?: arrayListOf())
        val category = state?.selectedCategory
        if (state == null || category == null) {
            binding.thirdActionButton.setStartIcon(null as Drawable?)
            binding.thirdActionButton.setText(getString(StringIds.defaultTariffTitle))
        } else {
            binding.thirdActionButton
                .setStartIconResource(TariffCategory.getIconResource(context, category.code, isMaxim(buildConfiguration)))
            binding.thirdActionButton.setText(
                state.title
                    ?: getString(StringIds.defaultTariffTitle)
            )
            binding.thirdActionButton
                .setCount(state.selectedTariffsIds?.takeIf { it.size > 1 }?.size ?: 0)
        }
        // The scroll runs 500 ms later, after the new items and the transition have been applied.
        binding.rvCategories.postDelayed(
            { scrollToSelectedCategory() }, 500L
        )
    }

    private fun setupOptionsSnack(caption: Caption.SequenceWithCount, snack: SnackDatasetBuilder) {
        val text = caption.text
        snack.message(text?.toString())
        val result = stringManager.get(StringRequest.Resource(StringIds.actionLabel))
        snack.action(
            when (result) {
                is StringResult.Text -> result.value
                is StringResult.Formatted -> result.value.toString()
                else -> ""
            }
        ) {
            viewModel.onSnackActionClick()
        }
    }

    private fun onCalculateDatasetChanged(dataset: CalculateDataset?) {
        // Analytics gets the current order state from the view model, not the dataset passed in.
        analytics.onCalculated(viewModel.orderState.current)
        updateOrderSummary(dataset)
    }

    // Scrolls the categories list to the selected item once the list is shown
    private fun scrollToSelectedCategory() {
        // This runs from a delayed post, so the view is checked again before binding is touched.
        if (isViewActive()) {
            if (binding.rvCategories.isVisible) {
                analytics.onCategoriesShown()
                tariffsAdapter?.let { adapter ->
                    adapter.selectedPosition().takeIf { it >= 0 }?.let { position ->
                        binding.rvCategories.G1(position)
                    }
                }
            }
        }
    }

    private fun setupInfoSnack(snack: SnackDatasetBuilder) {
        val result = stringManager.get(StringRequest.Resource(StringIds.infoMessage))
        snack.message(
            when (result) {
                is StringResult.Text -> result.value
                is StringResult.Formatted -> result.value.toString()
                else -> ""
            }
        )
        snack.duration(0)
    }

    private fun onDriverArrivalStateChanged(state: DriverArrivalState) {
        handlePanelState(state)
    }

    private fun bindServices(state: OrderPriravikTariffsDataset?) {
        beginAnimatedTransition()
        // Slide the list in when it is filled for the first time while the shimmer is shown
        if (categoriesAdapter?.itemCount == 0 && thirdViewModel.shimmerVisible.value == true) {
            binding.rvCategories.animate().cancel()
            binding.rvCategories.alpha = 0f
            binding.rvCategories.translationX = dpToPixelsInt(
                requireContext(),
                64
            ).toFloat()
            binding.rvCategories.animate()
                .alpha(1f).translationX(0f).setDuration(400L)
                .start()
        }

        val orderTariffs = state?.tariffs
        // A null state or null tariffs empties the list instead of keeping the old items.
        categoriesAdapter?.setTariffs(orderTariffs?.toMutableList() ?: mutableListOf(), true)
        categoriesAdapter?.setSelection(state?.selectedTariff, state?.selectedCarrier)
        val tariff = state?.selectedTariff

        if (state == null || tariff == null) {
            binding.thirdActionButton.setStartIcon(null as Drawable?)
            binding.thirdActionButton.setText(getString(StringIds.defaultTariffTitle))
        } else {
            binding.thirdActionButton.setStartIconResource(tariff.getVehicleType())
            binding.thirdActionButton.setText(
                state.selectedCarrier?.name?.takeIf { !it.isEmpty() }
                    ?: getString(StringIds.defaultTariffTitle)
            )
            // Service mode never shows a selection count.
            binding.thirdActionButton.setCount(0)
        }
        // Both modes share rvCategories, so this scroll uses the options adapter's selection.
        binding.rvCategories.postDelayed(
            { scrollToSelectedOption() }, 500L
        )
    }

    private fun setupAlertSnack(caption: Caption.ContextCaption, snack: SnackDatasetBuilder) {
        val text = caption.text(requireContext())
        snack.message(text?.toString())
        snack.duration(0)
    }

    private fun onCaptionChanged(caption: Caption) {
        // Every caption is reported to analytics before it is dispatched, including ones that only
        // show a dialog.
        analytics.onCaption(caption)
        when (caption) {
            is Caption.ContextCaption -> showAlertSnack(caption)
            is Caption.PlainText -> showConfirmDialog(caption)
            is Caption.TripleText -> resolveGooglePay(caption)
            is Caption.ContextSubtitle -> showInfoDialog(caption)
            is Caption.ContextLabel -> handleContextLabel(caption)
            is Caption.ClearText -> handleClearText(caption)
            is Caption.IntegerValue -> handleIntegerValue(caption)
            is Caption.IntegerHint -> handleDeniedStatus(caption)
            is Caption.ContextMessage -> showSnackForItem(caption)
            is Caption.Default -> showDefaultDialog()
            is Caption.ContextTitle -> showDriverSnack(caption)
            is Caption.SequenceValue -> showEditTextDialog(caption)
            is Caption.ServiceOptions -> showServicesDialog(caption)
            is Caption.SequenceHint -> handleMessage(caption)
            is Caption.ContextHint -> showTariffSnack(caption)
            is Caption.BlankText -> showConfirmDialog(caption)
            is Caption.SequenceWithCount -> handleOptionResult(caption)
        }
    }

    // Scrolls the options list to the selected item once the list is shown
    private fun scrollToSelectedOption() {
        if (isViewActive()) {
            if (binding.rvCategories.isVisible) {
                analytics.onCategoriesShown()
                categoriesAdapter?.let { adapter ->
                    adapter.selectedPosition().takeIf { it >= 0 }?.let { position ->
                        binding.rvCategories.G1(position)
                    }
                }
            }
        }
    }

    private fun setupPlainTextDialog(caption: Caption.PlainText, dialog: AlertDialogBuilder) {
        val result = stringManager.get(StringRequest.Resource(StringIds.dialogTitle))
        dialog.title(
            when (result) {
                is StringResult.Text -> result.value
                is StringResult.Formatted -> result.value.toString()
                else -> ""
            }
        )
        dialog.message(caption.text.toString())
        dialog.buttons { addWarningButtons(this@OrderPanelFragment, this) }
    }

    private fun updateCategories(enabled: Boolean, count: Int, showAnimation: Boolean) {
        // The status is reported only when the button is enabled, but the count is set on the
        // button either way.
        if (enabled) {
            analytics.setStatus(count)
        }
        beginAnimatedTransition()
        // beginAnimatedTransition runs before visibility and state change, so those changes can be
        // animated.
        binding.jointTripsButton.setVisible(enabled)
        binding.jointTripsButton.setState(
            count,
            showAnimation
        )
    }
}
