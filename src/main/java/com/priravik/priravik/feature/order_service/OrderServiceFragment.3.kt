package com.priravik.priravik.feature.order_service

import route.adapter.RouteAdapter
import android.content.Intent
import android.net.Uri
import android.view.View
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.Caption.ContextHint
import com.priravik.priravik.struct.Caption.ContextTitle
import com.priravik.priravik.struct.Caption.SequenceHint
import com.priravik.priravik.struct.OrderTariffsDataset
import com.priravik.priravik.struct.OrderPriravikTariffsDataset
import ui.binding2.LoadingOverlayBinding
import dialog2.AlertDialogBuilder
import dialog2.DialogButtonsBuilder
import drawables.DrawableRes
import app.location2.LocationStateListener
import logging.logInfoWithTag
import app.payment.PaymentIcons
import app.payment.PaymentMethodUI
import snack.SnackDatasetBuilder
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds
import ui.dpToPixelsInt
import ui.setInvisible
import ui.setVisible
import ui.setVisibleIf

class OrderServiceFragment : Hilt_OrderServiceFragment(), FlagProvider, LocationStateListener {

    private lateinit var binding: LoadingOverlayBinding

    private lateinit var optionsLauncher: e.d_2<Intent>
    private lateinit var cardLauncher: e.d_2<Intent>
    private lateinit var contactPickerLauncher: e.d_2<Intent>

    private lateinit var bottomSheet: RouteAdapter
    private lateinit var tariffs: CategoriesAdapter

    private fun onCountChanged(count: Int) {
        setCount(count)
    }

    /**
     * The dataset is applied before updateOrder, so the order is recomputed with the newly
     * selected tariff.
     */
    private fun onTariffsSelected(value: OrderTariffsDataset) {
        applyTariffsDataset(value)
        analytics.trackTariffChanged()
        orderViewModel.updateOrder(requireContext())
    }

    /**
     * The dataset is applied before updateOrder, so the order is recomputed with the newly
     * selected tariff.
     */
    private fun onPriravikTariffsSelected(value: OrderPriravikTariffsDataset) {
        applyPriravikTariffsDataset(value)
        analytics.trackTariffChanged()
        orderViewModel.updateOrder(requireContext())
    }

    /**
     * Actions are disabled only when loading starts; the idle branch leaves their enabled state
     * unchanged and only swaps the status text.
     */
    private fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            analytics.trackLoadingStarted()
            binding.headerBlock.statusView.setActionsEnabled(false)
        }
        binding.headerBlock.statusView.showStatus(
            1,
            getString(if (isLoading) StringIds.statusLoading else StringIds.statusIdle)
        )
    }

    /**
     * While loading, each child of the details container is hidden and shifted left by 32dp times
     * (index + 1), so the third child (index 2) starts 96dp left. When loading ends, the children
     * slide back in 500ms, each starting 50ms after the previous one.
     */
    private fun animateChildren(loading: Boolean) {
        if (loading) {
            repeat(binding.detailsBlock.container.childCount) {
                binding.detailsBlock.container.getChildAt(it)?.run { alpha = 0f }
                binding.detailsBlock.container.getChildAt(it)
                    ?.run { translationX = dpToPixelsInt(requireContext(), 32 *  (it + 1)) * -1f }
            }
            binding.progressBar.setVisible()
            binding.overlayView.alpha = 1f
            binding.headerBlock.bottomContent.alpha = 0f
            // Falls back to a fixed height while the view is not measured yet
            binding.headerBlock.bottomContent.translationY =
                (binding.headerBlock.bottomContent.measuredHeight.takeIf { it > 0 }?.toFloat() ?: dpToPixelsInt(requireContext(), 160).toFloat())
        } else {
            repeat(binding.detailsBlock.container.childCount) {
                // Cancelling first stops any animation still running on the child, so two
                // animations never drive the same alpha and translation at once.
                binding.detailsBlock.container.getChildAt(it)?.animate()?.cancel()
                binding.detailsBlock.container.getChildAt(it)?.animate()?.setInterpolator(n0.c_2())?.alpha(1f)
                    ?.translationX(0f)?.setDuration(500)?.setStartDelay((it * 50).toLong())?.start()
            }
            binding.progressBar.setInvisible()
            // Same reason as for the children: a running slide is cancelled before the reverse one
            // starts.
            binding.headerBlock.bottomContent.animate().cancel()
            binding.headerBlock.bottomContent.animate().alpha(1f).translationY(0f)
                .setDuration(350).setInterpolator(n0.c_2()).start()
        }
    }

    private fun onRightPanelToggle(isEmptyView: Boolean) {
        updateSections(isEmptyView)
    }

    private fun onLeftPanelToggle(isEmptyView: Boolean) {
        updateLeftPanel(isEmptyView)
    }

    /**
     * The placeholder and the count view swap by alpha only. The hidden count view is also
     * disabled, because a view with alpha 0 still receives touches.
     */
    private fun updateLeftPanel(isEmptyView: Boolean) {
        if (isEmptyView) {
            binding.headerBlock.countView.alpha = 0f
            binding.headerBlock.countView.isEnabled = false
            binding.headerBlock.countPlaceholder.alpha = 1f
        } else {
            binding.headerBlock.countPlaceholder.alpha = 0f
            binding.headerBlock.countView.alpha = 1f
            binding.headerBlock.countView.isEnabled = true
        }
    }

    /**
     * Mirrors updateLeftPanel for the payment field: a transparent field is disabled so it cannot
     * be tapped.
     */
    private fun updateRightPanel(isEmptyView: Boolean) {
        if (isEmptyView) {
            binding.headerBlock.paymentField.alpha = 0f
            binding.headerBlock.paymentField.isEnabled = false
            binding.headerBlock.paymentPlaceholder.alpha = 1f
        } else {
            binding.headerBlock.paymentPlaceholder.alpha = 0f
            binding.headerBlock.paymentField.alpha = 1f
            binding.headerBlock.paymentField.isEnabled = true
        }
    }

    private fun updateSections(isEmptyView: Boolean) {
        // Exactly one of these two is shown. The hidden one keeps its layout space, so the header
        // height does not change between states.
        binding.headerBlock.sectionsBlock.root.setVisibleIf(isEmptyView, invisibleState = View.INVISIBLE)
        binding.headerBlock.otherPanel.setVisibleIf(!isEmptyView, invisibleState = View.INVISIBLE)
    }

    private fun setTitleWithIcon(title: String?, icon: String?) {
        binding.headerBlock.titleField.setStartIconResource(
            when (icon) {
                null -> DrawableRes.withoutText
                "" -> DrawableRes.withoutText
                else -> DrawableRes.withText
            }
        )
        binding.headerBlock.titleField.setText(title)
    }

    private fun setCount(count: Int) {
        binding.headerBlock.countView.setCount(count)
    }

    private fun setPaymentInfo(value: PaymentMethodUI) {
        binding.headerBlock.paymentField.setStartIconResource(PaymentIcons.iconRes(value))
        binding.headerBlock.paymentField.setText(PaymentIcons.label(value, stringManager))
    }

    private fun fillButtons(buttonsBuilder: DialogButtonsBuilder) {
        buttonsBuilder.addButton(resolveString(StringIds.payment)) { openPaymentDeeplink() }
        buttonsBuilder.addDefaultStyleButton(resolveString(StringIds.addBankCard)) { openAddBankCardDeeplink() }
    }

    /**
     * Remote strings are converted with toString, and any other result becomes an empty string, so
     * callers always receive a non-null String.
     */
    private fun resolveString(id: Int): String =
        when (val result = stringManager.resolve(StringRequest.Resource(id))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }

    private fun openPaymentDeeplink() {
        val context = requireContext()
        // startActivity throws if no activity handles the URI. runCatching drops that failure, so
        // the tap then does nothing.
        runCatching {
            logInfoWithTag(context, "Deeplink", "String: payment")
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("payment")))
        }
    }

    private fun openAddBankCardDeeplink() {
        val context = requireContext()
        runCatching {
            logInfoWithTag(context, "Deeplink", "String: addbankcard")
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("addbankcard")))
        }
    }

    private fun fillDefaultDialog(dialogBuilder: AlertDialogBuilder) {
        val title = when (val result = stringManager.resolve(StringRequest.Resource(StringIds.paymentDialogTitle))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        dialogBuilder.setTitle(title)
        val message = when (val result = stringManager.resolve(StringRequest.Resource(StringIds.paymentDialogMessage))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        dialogBuilder.setMessage(message)
        dialogBuilder.configureButtons { fillButtons(this) }
    }

    private fun fillContextHintSnack(caption: ContextHint, snack: SnackDatasetBuilder) {
        snack.setMessage(caption.text(requireContext())?.toString())
        snack.setDuration(0)
    }

    private fun fillSequenceHintSnack(caption: SequenceHint, snack: SnackDatasetBuilder) {
        snack.setMessage(caption.text?.toString())
        snack.setDuration(0)
    }

    private fun fillContextTitleSnack(caption: ContextTitle, snack: SnackDatasetBuilder) {
        snack.setMessage(caption.text(requireContext())?.toString())
        snack.setDuration(0)
    }

    companion object
}
