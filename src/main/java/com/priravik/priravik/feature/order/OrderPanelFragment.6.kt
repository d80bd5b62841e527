package com.priravik.priravik.feature.order

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import carriers.CarriersAdapter
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.snackbar.Snackbar
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.feature.profile.required.ProfileResultParser
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.Caption
import dagger.hilt.android.AndroidEntryPoint
import ui.binding2.OrderDetailsBinding2
import dialog2.defaultDialog
import kotlinx.coroutines.launch
import app.inputfield.RequiredProfileEvent
import resources.R
import ui.commitDialog
import ui.hideKeyboard
import vendor.isTaxsee
import app.order.jointtrip.OrderTariffsViewModel

@AndroidEntryPoint
class OrderPanelFragment : Hilt_OrderPanelFragment() {

    companion object

    private lateinit var binding: OrderDetailsBinding2

    private var paymentLauncher: ActivityResultLauncher<Intent>? = null

    private var accountLauncher: ActivityResultLauncher<Intent>? = null

    private var intentLauncherThree: ActivityResultLauncher<Intent>? = null

    private var categoriesAdapter: CarriersAdapter? = null
    private var tariffsAdapter: CategoriesAdapter? = null

    private val bannerViewModel by activityViewModels<AppBannerViewModel>()
    private val accountViewModel by activityViewModels<AccountViewModel>()
    private val orderViewModel2 by activityViewModels<OrderPanelViewModel>()
    private val cardViewModel by activityViewModels<OrderTariffsViewModel>()

    private fun onActivityResultRefresh(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            launch {
                // The reload waits for the pinned section, so it does not run before that section
                // is ready.
                orderViewModel2.awaitForPinnedSection()
                orderViewModel2.getLoadData(true)
            }
        }
    }

    private fun onProfileResult(it: ActivityResult) {
        val event = ProfileResultParser.parseResult(it.data?.extras)

        // Any result other than EXIT continues the flow. A privacy flag that is null counts as not
        // accepted and opens the profile again.
        if (event != RequiredProfileEvent.EXIT) {
            launch {
                if (orderViewModel2.getPrivacyFlag().value == true) {
                    orderViewModel2.getLoadData()
                } else {
                    orderViewModel2.getProfileLauncher()
                }
            }
            return
        }
        orderViewModel2.resetScreen()
    }

    private fun updatePrice(dataset: CalculateDataset?) {
        // A null dataset shows the route as 0 duration and 0 distance.
        binding.routePoint.setRouteInfo(dataset?.duration ?: 0, dataset?.distance ?: 0f)
        // The price shows only while no order is being created and the dataset says a price is
        // available.
        if (orderViewModel2.isOrderCreating().value != true && dataset?.isPriceAvailable == true) {
            binding.bOrder.setPriceVisible(true)
            if (dataset != null) {
                binding.bOrder.setPriceTitleText(dataset.priceTitle ?: getString(R.string.price_title_default))
                binding.bOrder.setPriceSubtitleText(dataset.priceSubtitle)
                binding.bOrder.setDetailsVisible(!dataset.priceDetails.isEmpty())
                return
            }
            binding.bOrder.setPriceTitleText(getString(R.string.price_title_default))
            binding.bOrder.setPriceSubtitleText(null)
            return
        }
        binding.bOrder.setPriceVisible(false)
    }

    private fun onResultShowSnack(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // On RESULT_OK only the returned message is shown. Any other result reloads the data.
            showSnack {
                message = result.data?.getStringExtra("message")
                duration = Snackbar.LENGTH_LONG
            }
            return
        }
        launch {
            orderViewModel2.getLoadData()
        }
    }

    private fun showDefaultDialog() {
        // A dialog is skipped when there is no activity or it is finishing.
        if (activity?.takeIf { !it.isFinishing } != null) {
            val finalDialog = defaultDialog {
                configureDefaultDialog(this)
            }

            // Shares its tag with the confirm dialog.
            finalDialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showAlertSnack(caption: Caption.ContextCaption) {
        showSnack { showMessageSnack(caption, this) }
    }

    private fun showTariffSnack(hint: Caption.ContextHint) {
        showSnack { showCodeSnack(hint, this) }
    }

    private fun showDriverSnack(title: Caption.ContextTitle) {
        showSnack { showProviderSnack(title, this) }
    }

    private fun onTariffClick(view: View) {
        if (binding.bTariff.isEnabled) {
            // Priravik uses the carriers list and other vendors use categories. The current
            // selection is sent to the adapter callback again.
            if (isTaxsee(vendor)) {
                categoriesAdapter?.callback?.onCarrierSelected(categoriesAdapter?.selectedCarrier)
            } else {
                tariffsAdapter?.callback?.onCategorySelected(tariffsAdapter?.selectedCategory)
            }
        }
    }

    /**
     * Runs the action for a deep-link target once the fragment is active and check() passes.
     * Otherwise it re-posts itself on contentLayout every delay ms, 1000 by default, until both
     * hold.
     */
    private fun processDeepLink(
        target: String,
        uri: Uri?,
        check: () -> Boolean,
        delay: Long = 1000L
    ) {
        if (isActive && check()) {
            when (target) {
                "account", "addbankcard" -> {
                    // The shimmer counts as loading while it is visible and not fully transparent.
                    // Hidden or alpha 0 means the payment block is ready.
                    val paymentShimmer: ShapeableImageView = binding.bPaymentShimmer
                    if (orderViewModel2.getSelectedPaymentMethod().value != null &&
                        (!paymentShimmer.isVisible || paymentShimmer.alpha == 0f)
                    ) {
                        val intent = PaymentAccountActivity.createIntent(requireContext(), true)
                        intent.data = uri
                        startActivity(intent)
                        return
                    }
                    // The payment block is still loading or has no selected method, so wait for
                    // the shimmer to clear and try again.
                    processDeepLink(target, uri, {
                        !paymentShimmer.isVisible || paymentShimmer.alpha == 0f
                    }, 1000L)
                }

                "tariff" -> {
                    // Tariffs are still loading, so retry once the tariff shimmer is hidden or
                    // faded out.
                    if (binding.bTariffShimmer.isVisible && binding.bTariffShimmer.alpha != 0f) {
                        processDeepLink(target, uri, {
                            !binding.bTariffShimmer.isVisible || binding.bTariffShimmer.alpha == 0f
                        }, 1000L)
                        return
                    }
                    hideKeyboard(binding.contentLayout)

                    launch {
                        // While the first point cannot change, the previous order must finish
                        // first. Otherwise the category selection below could apply to stale
                        // state.
                        if (!orderViewModel2.canChangeFirstPoint()) {
                            orderViewModel2.awaitPreviousOrder(null)
                        }

                        orderViewModel2.updateLocationTracking(requireContext())

                        val category = cardViewModel.getTariffCategoryFromDeeplink(uri)
                        // A link without a recognised category leaves the current tariff as it is.
                        if (category != null) {
                            tariffsAdapter?.callback?.onCategorySelected(category)
                        }
                    }
                }

                "payment" -> {
                    // A missing or non-numeric id, such as "abc", gives null instead of throwing.
                    val paymentId = runCatching { uri?.getQueryParameter("id")?.toInt() }.getOrNull()

                    if (paymentId == null) {
                        if (binding.bPaymentShimmer.isVisible && binding.bPaymentShimmer.alpha != 0f) {
                            processDeepLink(target, uri, {
                                !binding.bPaymentShimmer.isVisible || binding.bPaymentShimmer.alpha == 0f
                            }, 1000L)
                            return
                        }
                        // With no payment id, the second action button is clicked as if the user
                        // tapped it. This waits until the payment shimmer has cleared.
                        binding.secondActionButton.callOnClick()
                    }
                }

                "time" -> {
                    // The time picker is opened only when its button is shown. Otherwise the link
                    // is dropped without a retry.
                    if (binding.bTime.isVisible) {
                        binding.bTime.callOnClick()
                    }
                }

                else ->
                    launch {
                        // Any other target just reloads the current order.
                        orderViewModel2.loadCurrentOrder(requireContext())
                    }
            }
            return
        }

        // Screen is not ready yet: try again later
        binding.contentLayout.postDelayed({
            // The same check is reused and the delay falls back to its default.
            processDeepLink(target, uri, check)
        }, delay)
    }

    private fun showConfirmDialog(blank: Caption.BlankText) {
        if (activity?.takeIf { !it.isFinishing } != null) {
            val finalDialog = defaultDialog {
                showPaymentDialog(this)
            }

            finalDialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }
}
