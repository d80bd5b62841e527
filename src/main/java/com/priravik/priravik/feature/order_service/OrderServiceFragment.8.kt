package com.priravik.priravik.feature.order_service

import android.net.Uri
import android.view.View
import androidx.fragment.app.viewModels
import ui.callbacks.ControlPanel
import com.google.android.gms.wallet.AutoResolveHelper
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.feature.main.MainFlagsCallback
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.struct.OrderEvent
import dagger.hilt.android.AndroidEntryPoint
import databinding.LayoutOrderServiceBinding
import design.R
import dialog.defaultDialog
import kotlinx.coroutines.launch
import app.location2.LocationStateListener
import presentation.ScreenState
import ui.commitDialog
import ui.hideKeyboard
import ui.setGone
import ui.setInvisible
import ui.setPaddingBottom
import ui.setVisible
import ui.setVisibleIf

@AndroidEntryPoint
class OrderServiceFragment : Hilt_OrderServiceFragment(), FlagProvider, LocationStateListener {
    private lateinit var binding: LayoutOrderServiceBinding

    private val orderViewModel by viewModels<OrderServiceViewModel>()

    companion object

    private fun updateSharedState() {
        sharedViewModel.updateState(false, true)
    }

    /**
     * The link is handled only when the UI is ready and `condition` holds. Otherwise it is posted
     * again after `delay` ms, so callers pass a new condition and 1000 ms to wait for a specific
     * view.
     */
    private fun processDeepLink(action: String, uri: Uri?, condition: () -> Boolean = ::alwaysTrue, delay: Long = 0L) {
        if (isUiReady() && condition()) {
            when (action) {
                "account" -> {
                }
                "tariff" -> {
                    val tariffsRoot = binding.headerBlock.tariffsBlock.root
                    // If the tariffs block is already visible, or tariffs are unavailable, the
                    // link is queued again until isTariffsReady() holds.
                    if (tariffsRoot.visibility != View.VISIBLE) {
                        // A tariffsAvailable value that is not set yet counts as false.
                        if (orderViewModel.tariffsAvailable.value ?: false) {
                            hideKeyboard(binding.headerBlock.bottomPanel)
                            launch {
                                // Tariffs are loaded first when absent, so the tariff taken from
                                // the link can be selected from a filled list.
                                if (!orderViewModel.hasTariffs()) {
                                    orderViewModel.loadTariffs(null)
                                }
                                val tariff = tariffsInteractor.getTariff(uri)
                                if (tariff != null) {
                                    tariffsAdapter?.listener?.onTariffSelected(tariff)
                                }
                            }
                            return
                        }
                    }
                    processDeepLink(action, uri, { isTariffsReady() }, 1000L)
                    return
                }
                "payment" -> {
                    // A missing or non-numeric "id" gives null, because runCatching absorbs the
                    // NumberFormatException.
                    val paymentId = runCatching { uri?.getQueryParameter("id")?.toInt() }.getOrNull()
                    if (paymentId == null) {
                        // A visible shimmer that is not fully transparent means the payment button
                        // is still loading, so the tap waits for it.
                        if (binding.headerBlock.bPaymentShimmer.visibility == View.VISIBLE &&
                            binding.headerBlock.bPaymentShimmer.alpha != 0f
                        ) {
                            processDeepLink(action, uri, { isPaymentShimmerHidden() }, 1000L)
                            return
                        }
                        // Runs the button's click listener as if the user tapped it.
                        binding.headerBlock.bPayment.callOnClick()
                    }
                    return
                }
                "time" -> {
                    if (binding.headerBlock.bTime.visibility == View.VISIBLE) {
                        binding.headerBlock.bTime.callOnClick()
                    }
                    return
                }
                "addbankcard" -> {
                }
                else -> {
                    launch {
                        orderViewModel.handleUnknownDeepLink(requireContext())
                    }
                    return
                }
            }
            // "account" and "addbankcard" open the payment account screen once payment data is shown
            val shimmer = binding.headerBlock.bPaymentShimmer
            // Opens the payment screen only when an account is loaded and the shimmer is gone or
            // at alpha 0. Any other case is retried.
            if (orderViewModel.paymentAccount.value != null &&
                (shimmer.visibility != View.VISIBLE || shimmer.alpha == 0f)
            ) {
                val intent = PaymentAccountActivity.createIntent(requireContext(), true)
                intent.data = uri
                startActivity(intent)
                return
            }
            processDeepLink(action, uri, { isAvatarHidden(this, shimmer) }, 1000L)
            return
        }
        // The screen is not ready for this link yet, try again later
        binding.detailsBlock.contentScroll.postDelayed({ retryDeepLink(action, uri, condition) }, delay)
    }

    private fun showDialogEvent(event: OrderEvent.Dialog) {
        // No dialog is committed when the activity is gone or finishing.
        if (activity?.takeUnless { it.isFinishing } != null) {
            val dialog = defaultDialog { setupDialog(event, this) }
            dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun onLoadingChanged(loading: Boolean) {
        // While loading, the placeholder and header text are shown and the bottom panel gets its
        // padding. Once loaded, this is reversed and the padding is reset to 0.
        if (loading) {
            (requireActivity() as? ControlPanel?)?.setEnabled(true)
            (requireActivity() as? ControlPanel?)?.setProgress(0f)

            binding.statusBlock.root.setInvisible()
            binding.overlayView.setInvisible()

            binding.detailsBlock.detailsContent.setVisibleIf(false)
            binding.detailsBlock.detailsPlaceholder.setVisibleIf(true)

            binding.headerBlock.headerTitle.setVisible()
            binding.headerBlock.headerSubtitle.setVisible()

            binding.headerBlock.bottomPanel.setPaddingBottom(
                requireContext().resources.getDimension(R.dimen.order_bottom_padding).toInt()
            )

            (requireActivity() as? MainFlagsCallback)?.setFlags(true, false)
        } else {
            (requireActivity() as? ControlPanel?)?.setEnabled(false)

            binding.statusBlock.root.setVisible()
            binding.detailsBlock.detailsPlaceholder.setVisibleIf(false)
            binding.detailsBlock.detailsContent.setVisibleIf(true)

            binding.headerBlock.headerTitle.setGone()
            binding.headerBlock.headerSubtitle.setGone()

            binding.headerBlock.bottomPanel.setPaddingBottom(0)

            (requireActivity() as? MainFlagsCallback)?.setFlags(false, false)
        }
    }

    private fun showSnackEvent(event: OrderEvent.Snack) {
        showSnack { setupSnack(event, this) }
    }

    private fun onCounterChanged(pair: Pair<Int, Boolean>?) {
        // A null pair turns the counter off with a count of 0.
        updateCounter(pair != null, pair?.first ?: 0, pair?.second ?: false)
    }

    private fun alwaysTrue() = true

    private fun startPayment(event: OrderEvent.Payment) {
        if (event.type == "GooglePay") {
            // A missing amount or currency is passed as an empty string.
            val task = googlePayHelper.loadPaymentData(requireContext(), event.amount ?: "", event.currency ?: "")
            // 991 is the request code of the Google Pay result
            AutoResolveHelper.resolveTask(task, requireActivity(), 991)
        }
    }

    private fun onStateChanged(value: ScreenState) {
        render(value)
    }

    /**
     * The same shimmer test as the "payment" link, used as its retry condition.
     */
    private fun isPaymentShimmerHidden(): Boolean {
        val shimmer = binding.headerBlock.bPaymentShimmer
        if (shimmer.visibility == View.VISIBLE) {
            if (binding.headerBlock.bPaymentShimmer.alpha != 0f) {
                return false
            }
        }
        return true
    }
}
