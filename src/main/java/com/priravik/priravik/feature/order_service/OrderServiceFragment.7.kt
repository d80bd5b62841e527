package com.priravik.priravik.feature.order_service

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import app.address.model.RouteAddress
import app.inputfield.RequiredProfileEvent
import app.language2.getDefaultLocale
import app.order.jointtrip.MapOptionsViewModel
import app.phone.AppUtils
import app.res.StringIds
import app.ui.commitDialog
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.priravik.priravik.R
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.feature.profile.required.ProfileResultParser
import com.priravik.priravik.feature.route.OrderRoutePointsViewModel
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.Caption
import com.priravik.priravik.struct.ServiceRoutePoint
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import dagger.hilt.android.AndroidEntryPoint
import dialog2.defaultDialog
import kotlinx.coroutines.launch
import ui.binding2.LoadingOverlayBinding
import ui.snack.SnackHost

@AndroidEntryPoint
class OrderServiceFragment : Hilt_OrderServiceFragment(),
    FlagProvider,
    SnackHost {

    private lateinit var binding: LoadingOverlayBinding
    private lateinit var optionsLauncher: ActivityResultLauncher<Intent>
    /**
     * Each Lazy must be assigned before its getter is first called, or the lateinit access throws.
     */
    private lateinit var routeViewModel: Lazy<OrderRoutePointsViewModel>
    private lateinit var optionsViewModel: Lazy<MapOptionsViewModel>
    private lateinit var orderViewModel2: Lazy<OrderServiceViewModel>

    private fun getRouteViewModel(): OrderRoutePointsViewModel = routeViewModel.value
    private fun getOrderViewModel(): OrderServiceViewModel = orderViewModel2.value


    companion object {
        private fun handleProfileResult(fragment: OrderServiceFragment, result: ActivityResult) {
            // Any status other than COMPLETED is handled as an incomplete profile, including a
            // result with no extras.
            if (ProfileResultParser.parseResult(result.data?.extras) == RequiredProfileEvent.Status.COMPLETED) {
                fragment.getOrderViewModel().resetOrderServiceState()
            } else {
                fragment.launch { RequiredProfileReceiver(fragment).onRequiredProfileNotCompleted() }
            }
        }

        private fun rebuildRootLayout(fragment: OrderServiceFragment) {
            fragment.adjustLayout(fragment.binding.detailsBlock.routeContainer)
        }

        private fun rebuildRootLayoutOnChange(fragment: OrderServiceFragment) {
            fragment.adjustLayout(fragment.binding.detailsBlock.routeContainer)
        }

        private fun handleSnackResult(fragment: OrderServiceFragment, result: ActivityResult) {
            // On OK the "message" extra is shown as a long snack. Any other result code refreshes
            // the panel instead.
            if (result.resultCode == Activity.RESULT_OK) {
                fragment.showSnack {
                    messageText = result.data?.getStringExtra("message")
                    duration = BaseTransientBottomBar.LENGTH_LONG
                }
            } else {
                fragment.launch { RefreshPanelWithFlagReceiver(fragment).onRefreshPanelWithFlag() }
            }
        }

        private fun renderSnackbar(fragment: OrderServiceFragment, message: String) {
            fragment.showSnack {
                messageText = message
            }
        }

        private fun handleAddressPick(fragment: OrderServiceFragment, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                // Applying the address is routed through runWhenStarted instead of running
                // directly inside the result callback.
                fragment.runWhenStarted {
                    applyPickedAddress(result, fragment)
                }
            } else {
                // Any non-OK result, including a cancelled picker, resets the new-mark flag and
                // applies nothing.
                fragment.getOrderServiceTracker().resetNewMarkFlag()
            }
        }

        // A picked address needs a valid point index; a service point is applied on its own.
        private fun applyPickedAddress(result: ActivityResult?, fragment: OrderServiceFragment) {
            val address = result?.data?.getParcelableExtra<RouteAddress>("address")
            val servicePoint = result?.data?.getParcelableExtra<ServiceRoutePoint>("service_point")
            // A missing result, intent or "point" extra all yield -1, which marks "no point
            // index".
            val point = result?.data?.getIntExtra("point", -1) ?: -1
            // An address is applied only together with a non-negative index. Otherwise control
            // falls through to the service point, which receives the index even when it is -1.
            if (point > -1 && address != null) {
                fragment.launch {
                    RouteAddressPickReceiver(fragment).onAddressPicked(point, address)
                }
                return
            }
            if (servicePoint != null) {
                fragment.launch {
                    RouteAddressPickReceiver(fragment).onServicePointPicked(point, servicePoint)
                }
                return
            }
            // Reached when the result carries neither a usable address nor a service point, and
            // handled the same way as a cancelled pick.
            fragment.getOrderServiceTracker().resetNewMarkFlag()
        }

        private fun handleRefreshResult(fragment: OrderServiceFragment, result: ActivityResult) {
            // Initial data is reloaded only on OK. Other result codes are ignored.
            if (result.resultCode == Activity.RESULT_OK) {
                fragment.launch {
                    InitialDataReceiver(fragment).onInitialData()
                }
            }
        }

        private fun handleCallResult(fragment: OrderServiceFragment, result: ActivityResult) {
            if (result.resultCode != Activity.RESULT_OK) return

            val data = result.data ?: return

            // The pick is recorded before the contact is read, so it is counted even when no phone
            // is found.
            fragment.getOtherPhoneAnalytics().onContactPicked()

            val context = fragment.requireContext()
            // The phone is the second element of the pair. A null pair passes null to setText.
            val contactPair = AppUtils.readContact(context, data)
            val contactPhone = contactPair?.second

            fragment.binding.detailsBlock.commentBlock.commentText.setText(contactPhone)
        }

        private fun handleEditResult(fragment: OrderServiceFragment, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                fragment.launch {
                    OnDataReceivedReceiver(fragment).onDataReceived()
                }
            }
        }

        private fun handlePointSelected(
            fragment: OrderServiceFragment,
            result: ActivityResult
        ) {
            // The route point result is handled only on OK, and is launched from within
            // runWhenStarted.
            if (result.resultCode == Activity.RESULT_OK) {
                fragment.runWhenStarted {
                    fragment.launch {
                        RoutePointResultReceiver(fragment).onRoutePointResult(result)
                    }
                }
            }
        }

        private fun handlePointChanged(
            fragment: OrderServiceFragment,
            point: Int?
        ) {
            // Only index 0 or 1 shows a loading state. A null or any other index clears loading on
            // both points.
            val isFirst = point == 0
            val isSecond = point == 1
            fragment.binding.detailsBlock.firstPoint.setAddressLoading(isFirst)
            fragment.binding.detailsBlock.secondPoint.setAddressLoading(isSecond)
        }

        private fun showErrorDialog(
            fragment: OrderServiceFragment,
            message: String
        ) {
            // Returns when there is no activity or it is finishing. In that case progress is not
            // hidden, because hideProgress runs only after this check.
            if (fragment.activity?.takeIf { it.isFinishing.not() } == null) return
            fragment.getAnalytics().hideProgress()

            val dialog = defaultDialog {
                val titleResult = fragment.getStringManager()
                    .resolve(StringRequest.ResourceId(StringIds.errorDialogTitle))
                // Only Text and Styled results produce a title. Any other result gives an empty
                // string.
                title = when (titleResult) {
                    is StringResult.Text -> titleResult.value
                    is StringResult.Styled -> titleResult.value.toString()
                    else -> ""
                }
                val locale = getDefaultLocale()
                val messageResult = fragment.getStringManager()
                    .resolve(StringRequest.ResourceId(StringIds.errorDialogMessage))
                val messageFormat = when (messageResult) {
                    is StringResult.Text -> messageResult.value
                    is StringResult.Styled -> messageResult.value.toString()
                    else -> ""
                }
                // The resolved text is used as a format pattern with the error message as its
                // single argument. An empty pattern gives an empty message, and a pattern without
                // a placeholder drops the argument.
                this.message = String.format(locale, messageFormat, message)
                options {
                    isCancelable = false
                    // Resets the analytics state with both flags false.
                    onCancel = {
                        fragment.getAnalytics().resetState(false, false)
                    }
                }
                buttons {
                    val primaryResult = fragment.getStringManager()
                        .resolve(StringRequest.ResourceId(StringIds.errorDialogPrimaryButton))
                    primaryButton(
                        when (primaryResult) {
                            is StringResult.Text -> primaryResult.value
                            is StringResult.Styled -> primaryResult.value.toString()
                            else -> ""
                        }
                    ) {
                        fragment.launch { ErrorDialogRetryReceiver(fragment).onRetry() }
                    }
                    val secondaryResult = fragment.getStringManager()
                        .resolve(StringRequest.ResourceId(StringIds.errorDialogSecondaryButton))
                    secondaryButton(
                        when (secondaryResult) {
                            is StringResult.Text -> secondaryResult.value
                            is StringResult.Styled -> secondaryResult.value.toString()
                            else -> ""
                        }
                    ) {
                        onErrorDialogDeclined(fragment)
                    }
                }
            }
            // Every dialog in this fragment is committed under the same tag.
            dialog.commitDialog(fragment.childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }

        private fun reloadOrderService(fragment: OrderServiceFragment) {
            fragment.getOrderViewModel().reload()
        }

        private fun applyTopMargin(fragment: OrderServiceFragment, topMargin: Int) {
            val view = fragment.binding.root
            // The cast requires the root's layout params to be MarginLayoutParams and throws
            // otherwise.
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = topMargin
            // Reassigning the params is what makes the view request a new layout with the changed
            // margin.
            view.layoutParams = params
        }
    }

    private fun updateRoutePoints(dataset: CalculateDataset?) {
        // A null dataset shows 0 time to arrival and 0f distance.
        binding.detailsBlock.secondPoint.setRemainingTrip(
            dataset?.timeToArrival ?: 0,
            dataset?.orderDistance ?: 0f
        )
        // The price is hidden while a calculation is running, and whenever the dataset is null or
        // hasPrice is not true.
        if (getOrderViewModel().getCalculatingLiveData().value == true || dataset?.hasPrice != true) {
            binding.headerBlock.priceButton.setPriceVisible(false)
            return
        }
        binding.headerBlock.priceButton.setPriceVisible(true)
        if (dataset != null) {
            binding.headerBlock.priceButton.setPriceTitleText(
                dataset.priceTitle ?: getString(R.string.price_title)
            )
            binding.headerBlock.priceButton.setPriceSubtitleText(dataset.priceSubtitle)
            // The price layout changes according to whether any price details exist.
            binding.headerBlock.priceButton.updatePriceLayout(dataset.priceDetails.isNotEmpty())
        } else {
            binding.headerBlock.priceButton.setPriceTitleText(getString(R.string.price_title))
            binding.headerBlock.priceButton.setPriceSubtitleText(null)
        }
    }

    private fun showContextCaption(caption: Caption.ContextCaption) {
        showSnack { showSnackFromContextCaption(caption, this@OrderServiceFragment, this) }
    }

    private fun showAlertCaption(caption: Caption.Alert) {
        // Dialogs are shown only while an activity exists and is not finishing.
        if (activity?.takeIf { it.isFinishing.not() } == null) return
        val dialog = defaultDialog { fillDefaultDialog(this@OrderServiceFragment, this) }
        dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    private fun showContextHint(caption: Caption.ContextHint) {
        showSnack { showSnackFromLazyText(caption, this@OrderServiceFragment, this) }
    }

    private fun showContextTitle(caption: Caption.ContextTitle) {
        showSnack { showSnackFromProvider(caption, this@OrderServiceFragment, this) }
    }

    private fun showChoiceCaption(caption: Caption.Choice) {
        if (activity?.takeIf { it.isFinishing.not() } == null) return
        val dialog = defaultDialog { fillChoiceDialog(this@OrderServiceFragment, this) }
        dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    private fun showPlainText(caption: Caption.PlainText) {
        if (activity?.takeIf { it.isFinishing.not() } == null) return
        val dialog = defaultDialog { fillPlainTextDialog(this@OrderServiceFragment, caption, this) }
        dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    private fun showContextSubtitle(caption: Caption.ContextSubtitle) {
        if (activity?.takeIf { it.isFinishing.not() } == null) return
        val dialog = defaultDialog { buildErrorDialog(caption, this@OrderServiceFragment, this) }
        dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }
}
