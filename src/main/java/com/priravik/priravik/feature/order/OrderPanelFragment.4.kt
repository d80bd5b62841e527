package com.priravik.priravik.feature.order

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import app.address.model.RouteAddress
import image.HeightAnimator
import com.priravik.priravik.feature.route.OrderRoutePointsViewModel
import com.priravik.priravik.struct.DriverArrivalState
import com.priravik.priravik.struct.DriverArrivalState.ActiveState
import com.priravik.priravik.struct.DriverArrivalState.EmptyState
import com.priravik.priravik.struct.DriverArrivalState.UnknownState
import com.priravik.priravik.struct.DriverArrivalState.VisibleState
import com.priravik.priravik.struct.ServiceRoutePoint
import dagger.hilt.android.AndroidEntryPoint
import databinding.DesignOrderPanelBinding
import extensions.dpToPixelsInt
import kotlinx.coroutines.launch
import app.order.jointtrip.OrderJointTripsViewModel
import order.OrderPanelListener
import app.order.jointtrip.OrderTariffsViewModel
import order.OrderViewModel
import brarotor.BraroTorAdapter
import brarotor.BraroTorState

@AndroidEntryPoint
class OrderPanelFragment : BaseOrderPanelFragment() {
    private lateinit var binding: DesignOrderPanelBinding

    private val orderViewModel by activityViewModels<OrderViewModel>()
    private val routeViewModel by activityViewModels<OrderRoutePointsViewModel>()
    private val paymentViewModel by activityViewModels<OrderJointTripsViewModel>()
    private val cardViewModel by activityViewModels<OrderTariffsViewModel>()

    private val adapter = BraroTorAdapter()

    private lateinit var addressPickerLauncher: ActivityResultLauncher<Intent>

    companion object

    /**
     * Visible slides the panel in after a 350 ms delay, Unknown slides it out at once, and other
     * states leave it where it is.
     */
    private fun handlePanelState(driverArrivalState: DriverArrivalState) {
        if (driverArrivalState is VisibleState) {
            // Cancelling first keeps a pending delayed show from running after a later hide, and
            // the reverse.
            binding.clPanelContainer.animate().cancel()
            binding.clPanelContainer.animate()
                .setInterpolator(LinearOutSlowInInterpolator())
                .setStartDelay(350L)
                .setDuration(250L)
                .alpha(1f)
                .translationY(0f)
                .withStartAction(null)
                .start()
        } else if (driverArrivalState is UnknownState) {
            binding.clPanelContainer.animate().cancel()
            // Slide the panel fully below the screen edge, including its bottom margin
            binding.clPanelContainer.animate()
                .setInterpolator(FastOutLinearInInterpolator())
                .setStartDelay(0L)
                .setDuration(250L)
                .alpha(0f)
                .translationY(
                    binding.clPanelContainer.measuredHeight.toFloat() + ((binding.clPanelContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                )
                .withStartAction { hideFranchiseBanner() }
                .start()
        }
        // Analytics fire for every state except ActiveState. EmptyState also resets the selected
        // position to -1.
        if (driverArrivalState !is ActiveState) {
            if (driverArrivalState == EmptyState) {
                analytics.setSelectedPosition(-1)
            }
            analytics.onPanelStateChanged()
        }
        (activity as? OrderPanelListener)?.onDriverArrivalStateChanged(driverArrivalState)
    }

    private fun getIsNewDesignEnabled(): Boolean {
        // Any nonzero value enables the new design. 0 is the fallback passed in.
        return getIntSystemParameterUseCase("NEW_DESIGN_ORDER_SCREEN", 0) != 0
    }

    /**
     * Applying the point waits until the fragment is resumed. Any other result code cancels the
     * picker.
     */
    private fun onPointPickerResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            runWhenResumed { applyPickedPoint(result) }
            return
        }
        addressPicker.cancel()
    }

    private fun showQuickAddresses(state: BraroTorState) {
        binding.includedTwo.root.isVisible = state.isLoading
        binding.rvQuickAddresses.isVisible = !state.isLoading
        adapter.items = state.addresses
        // An empty list collapses the strip only once loading has finished. While loading, the
        // placeholder shows instead of the list.
        if (state.addresses.isEmpty() && !state.isLoading) {
            hideQuickAddresses()
        } else {
            analytics.onQuickAddressesShown(state.addresses.size)
            showQuickAddresses()
        }
    }

    private fun applyPickedPoint(result: ActivityResult) {
        val address = result.data?.getParcelableExtra<RouteAddress>("address")
        val secondAddress = result.data?.getParcelableExtra<RouteAddress>("second_address")
        val servicePoint = result.data?.getParcelableExtra<ServiceRoutePoint>("service_point")
        // A missing extra or missing data gives -1, and any negative index cancels the picker.
        val pointIndex = result.data?.getIntExtra("point", -1) ?: -1
        val singleAddressSelection = result.data?.getBooleanExtra("single_address_selection", true) ?: true
        // The points are read before launching, so the update uses the route as it was when the
        // result arrived.
        val points = orderScreenViewModel.routeState.points
        if (pointIndex >= 0) {
            launch {
                routeViewModel.setPointAddress(points, pointIndex, address, secondAddress, servicePoint, singleAddressSelection)
            }
            return
        }
        addressPicker.cancel()
    }

    private fun hideFranchiseBanner() {
        // Alpha and translation are reset so the next show starts from rest.
        binding.franchiseBanner.animate().cancel()
        binding.franchiseBanner.isVisible = false
        binding.franchiseBanner.alpha = 1f
        binding.franchiseBanner.translationY = 0f
    }

    /**
     * A non-OK result is ignored here, unlike the point picker, which cancels.
     */
    private fun onActivityResultWithData(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            runWhenResumed {
                launch {
                    routeViewModel.applyResult(result.data)
                }
            }
        }
    }

    private fun hideQuickAddresses() {
        // Runs only if the strip is visible. It shrinks from 40 dp to 0 over 150 ms and is hidden
        // when the animation ends.
        binding.flQuickAddresses.takeIf { it.isVisible }?.let {
            HeightAnimator.animateHeight(
                binding.flQuickAddresses,
                requireContext().dpToPixelsInt(40),
                0,
                150L,
                doInEnd = { binding.flQuickAddresses.isVisible = false }
            ).start()
        }
    }

    private fun onActivityResultConfirmed(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            launch {
                orderViewModel.refresh()
            }
        }
    }
}
