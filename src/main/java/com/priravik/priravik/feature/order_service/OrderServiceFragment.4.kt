package com.priravik.priravik.feature.order_service

import A8.RouteAddress
import Ga.SnackDatasetBuilder
import Nb.BraroTorAdapter
import Vb.PaymentMethodUI
import android.content.Intent
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isVisible
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.Caption
import com.priravik.priravik.struct.OrderTariffsDataset
import com.priravik.priravik.struct.OrderPriravikTariffsDataset
import com.priravik.priravik.struct.TripResult
import dialog2.AlertDialogBuilder
import dialog2.DialogButtonsBuilder
import app.res.StringIds
import carriers.CarriersAdapter
import kotlinx.coroutines.launch
import ui.binding2.LoadingOverlayBinding
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.location2.LocationStateListener
import app.ui.dpToPixelsInt
import app.ui.setGone
import app.ui.setVisible
import app.ui.setVisibleIf

class OrderServiceFragment : BaseFragment(), FlagProvider, LocationStateListener {

    private lateinit var binding: LoadingOverlayBinding

    private lateinit var optionsLauncher: ActivityResultLauncher<Intent>

    private var tariffs: CategoriesAdapter? = null

    private val adapter: BraroTorAdapter
    private var addressAdapter: CarriersAdapter? = null

    private val addressesLazy: Lazy<AddressTextSearchViewModel>
    private val orderViewModel: Lazy<OrderServiceViewModel>

    private fun setRentCarVisible(isVisible: Boolean) {
        binding.b.o.isVisible = isVisible
    }

    private fun updateMeetPointsState(isActive: Boolean, offset: Int, matchParent: Boolean) {
        val isCreating = getOrderViewModel().getCreatingLiveData().value
        // Only acts while the creating flag is true. A false or not-yet-set value returns early,
        // so no meet-point analytics and no transition fire.
        if (isCreating != true) return
        if (isActive) {
            getAnalytics().trackBrariTix(offset)
        }
        val holder = binding.b.k
        animateTransition(holder)
        binding.b.g.setVisibleIf(isActive)
        binding.b.g.setPointState(offset, matchParent)
    }

    private fun updateTariffs(dataSet: OrderTariffsDataset?) {
        // Is false when the adapter is still null (null == 0), so the slide-in runs only when an
        // existing adapter held zero items and the order-date value is true.
        val wasEmpty = tariffs?.itemCount == 0
        // Slide the list in when it gets filled for the first time
        if (wasEmpty && getOrderPresenter().getOrderDate().value == true) {
            binding.b.m.animate().cancel()
            binding.b.m.alpha = 0f
            // Start 64 dp to the right and fully transparent, then slide back to 0 while fading to
            // 1 over 400 ms. Cancelling first keeps an earlier run from fighting this one.
            binding.b.m.translationX = dpToPixelsInt(requireContext(), 64).toFloat()
            binding.b.m.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(400).start()
        }
        // A null dataset or null categories clears the list instead of leaving stale entries.
        tariffs?.setCategories(dataSet?.categories?.toMutableList() ?: mutableListOf())
        tariffs?.setSelection(dataSet?.selectedCategory, dataSet?.selectedTariffsIds ?: arrayListOf())
        // 500 ms outlasts the 400 ms slide. The callback may run after the fragment is inactive or
        // the list is hidden, which scrollToSelectedCategory checks again.
        binding.b.m.postDelayed({ scrollToSelectedCategory() }, 500)
    }

    private fun updateCarriers(dataSet: OrderPriravikTariffsDataset?) {
        // Same rule as updateTariffs: a null adapter never triggers the slide-in.
        val wasEmpty = addressAdapter?.itemCount == 0
        // Slide the list in when it gets filled for the first time
        if (wasEmpty && getOrderPresenter().getOrderDate().value == true) {
            binding.b.m.animate().cancel()
            binding.b.m.alpha = 0f
            binding.b.m.translationX = dpToPixelsInt(requireContext(), 64).toFloat()
            binding.b.m.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(400).start()
        }
        addressAdapter?.setTariffs(dataSet?.tariffs?.toMutableList() ?: mutableListOf(), true)
        addressAdapter?.setSelection(dataSet?.selectedTariff, dataSet?.selectedCarrier)
        // Waits past the 400 ms slide before scrolling. scrollToSelectedCarrier rechecks fragment
        // and list state because the fragment may have changed in the meantime.
        binding.b.m.postDelayed({ scrollToSelectedCarrier() }, 500)
    }

    private fun setBottomPanelAlpha(visible: Boolean, value: Float) {
        if (visible) {
            // Alpha is applied only when showing. Hiding uses gone, so the view takes no layout
            // space and keeps its last alpha.
            binding.f.alpha = value
            binding.f.setVisible()
        } else {
            binding.f.setGone()
        }
    }

    private fun animateTransition(group: ViewGroup?) {
        // runCatching drops any exception thrown while starting the transition. The bare return
        // exits animateTransition itself, because runCatching is inline, so a null group just
        // skips the animation.
        runCatching {
            group ?: return
            TransitionManager.beginDelayedTransition(group, AutoTransition().setDuration(150L))
        }
    }

    companion object {

        private fun onRouteAddressChanged(fragment: OrderServiceFragment, routeAddress: RouteAddress?) {
            if (routeAddress == null) return
            // A missing value counts as not denied, so the panel is shown only on an explicit
            // true.
            val isDenied = fragment.getOrderViewModel().getCreateOrderDeniedLiveData().value ?: false
            if (isDenied) {
                fragment.showDeniedCreateOrderPanel()
            }
        }

        private fun updateTitle(fragment: OrderServiceFragment, title: String) {
            val isCreating = fragment.getOrderViewModel().getCreatingLiveData().value ?: false
            // While an order is being created the title is blanked. A missing creating value
            // counts as not creating.
            fragment.binding.e.c.setTitle(if (isCreating) "" else title)
        }

        private fun onAnimateChildrenChanged(fragment: OrderServiceFragment, animate: Boolean) {
            fragment.animateChildren(animate)
        }

        private fun onRightPanelChanged(fragment: OrderServiceFragment, value: Boolean): Unit = fragment.updateRightPanel(value)

        private fun onPaymentChanged(fragment: OrderServiceFragment, it: PaymentMethodUI?) {
            fragment.getAnalytics().trackPaymentChanged()
            fragment.setPaymentInfo(it)
        }

        private fun onOrderDetailsChanged(fragment: OrderServiceFragment, description: TripResult) {
            fragment.bindOrderDetails(description)
        }

        private fun onOptionsChanged(fragment: OrderServiceFragment, params: TripResult) {
            fragment.bindOptions(params)
        }
    }
    private fun configureSequenceSnack(sequence: Caption.SequenceWithCount, fragment: OrderServiceFragment, builder: SnackDatasetBuilder) {
        builder.setMessage(sequence.sequence?.toString())
        builder.setDuration(0)
        val readLabel = fragment.getStringManager()
            .resolve(StringRequest.ResourceId(StringIds.snackAction))
            .let {
                // Resource results pass their id and Remote results their content. Any other
                // result gives an empty label.
                when (it) {
                    is StringResult.Resource -> it.id
                    is StringResult.Remote -> it.content.toString()
                    else -> ""
                }
            }
        builder.setButton(readLabel) { fragment.getOrderViewModel().markAsRead() }
    }

    private fun configureContextSnack(context: OrderServiceFragment, data: Caption.ContextCaption, builder: SnackDatasetBuilder) {
        val text = data.textFactory.invoke(context.requireContext())?.toString()
        builder.setMessage(text)
        builder.setDuration(0)
    }

    private fun configureErrorSnack(fragment: OrderServiceFragment, builder: SnackDatasetBuilder) {
        builder.setMessage(
            fragment.getStringManager()
                .resolve(StringRequest.ResourceId(StringIds.errorSnackMessage))
                .let {
                    when (it) {
                        is StringResult.Resource -> it.id
                        is StringResult.Remote -> it.content.toString()
                        else -> ""
                    }
                }
        )
        builder.setDuration(0)
    }

    private fun configureFlagDialog(data: Caption.PlainText, fragment: OrderServiceFragment, dialog: AlertDialogBuilder) {
        dialog.setTitle(
            fragment.getStringManager()
                .resolve(StringRequest.ResourceId(StringIds.flagDialogTitle))
                .let {
                    when (it) {
                        is StringResult.Resource -> it.id
                        is StringResult.Remote -> it.content.toString()
                        else -> ""
                    }
                }
        )
        dialog.setMessage(data.text.toString())
        dialog.buttons { buildButtons(fragment, this) }
    }

    private fun configureDefaultDialog(fragment: OrderServiceFragment, dialog: AlertDialogBuilder) {
        dialog.setTitle(
            fragment.getStringManager()
                .resolve(StringRequest.ResourceId(StringIds.defaultDialogTitle))
                .let {
                    when (it) {
                        is StringResult.Resource -> it.id
                        is StringResult.Remote -> it.content.toString()
                        else -> ""
                    }
                }
        )
        dialog.setMessage(
            fragment.getStringManager()
                .resolve(StringRequest.ResourceId(StringIds.defaultDialogMessage))
                .let {
                    when (it) {
                        is StringResult.Resource -> it.id
                        is StringResult.Remote -> it.content.toString()
                        else -> ""
                    }
                }
        )
        dialog.buttons { buildDefaultDialogButtons(fragment, this) }
    }

    private fun buildDefaultDialogButtons(fragment: OrderServiceFragment, builder: DialogButtonsBuilder) {
        val okButtonLabel = fragment.getStringManager()
            .resolve(StringRequest.ResourceId(StringIds.defaultDialogPositive))
            .let {
                when (it) {
                    is StringResult.Resource -> it.id
                    is StringResult.Remote -> it.content.toString()
                    else -> ""
                }
            }
        // The positive button applies the order flag in a coroutine. Cancel is added as the
        // default button and has no extra action.
        builder.addButton(okButtonLabel) { fragment.launchOrderFlag() }
        val cancelLabel = fragment.getStringManager()
            .resolve(StringRequest.ResourceId(StringIds.dialogCancel))
            .let {
                when (it) {
                    is StringResult.Resource -> it.id
                    is StringResult.Remote -> it.content.toString()
                    else -> ""
                }
            }
        builder.addDefaultButton(cancelLabel)
    }

    private fun launchOrderFlag() {
        launch { getOrderViewModel().applyOrderFlag() }
    }

    private fun scrollToSelectedCategory() {
        if (!isActive || !binding.b.m.isVisible) return
        // A negative index means nothing is selected, so no scroll happens.
        tariffs?.getSelectedCategoryIndex()?.takeIf { it >= 0 }?.let {
            binding.b.m.G1(it)
        }
    }

    private fun scrollToSelectedCarrier() {
        if (!isActive || !binding.b.m.isVisible) return
        addressAdapter?.indexOfSelectedTariff()?.takeIf { it >= 0 }?.let {
            binding.b.m.G1(it)
        }
    }

}
