package com.priravik.priravik.feature.order

import android.content.Intent
import android.view.View
import androidx.fragment.app.viewModels
import ui.binding2.OrderDetailsBinding2
import bottompanel.BottomPanelController
import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import com.priravik.priravik.struct.Caption
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderTariffsDataset
import com.priravik.priravik.struct.OrderPriravikTariffsDataset
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.ui.fragments.ServicesDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import app.dialog.DialogButtons
import dialog2.AlertDialogBuilder
import dialog2.DialogButton
import dialog2.DialogButtonsBuilder
import activityresult.d_2
import image.HeightAnimator
import javax.inject.Inject
import jointtrip.openJointTripUrl
import kotlinx.coroutines.launch
import presenter.OrderPresenterImpl
import res.R
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import ui.dpToPixelsInt
import ui.setVisibleIf

@AndroidEntryPoint
class OrderPanelFragment : Hilt_OrderPanelFragment() {

    @Inject
    lateinit var orderPresenter: OrderPresenterImpl

    private lateinit var binding: OrderDetailsBinding2

    private val fragmentViewModel: OrderPanelViewModel by viewModels()

    private lateinit var accountLauncher: d_2<Intent>

    private var bottomPanelController: BottomPanelController? = null

    companion object

    private fun launchInitialLoad() {
        launch { initialLoad() }
    }

    private fun showDeniedCreateOrderPanel(data: OrderPanelViewModel.DeniedCreateOrder) {
        launch {
            val tag = "denied_create_order"
            val manager = childFragmentManager
            // Only one denied-order panel is shown at a time. If one with this tag is already
            // attached, nothing new is built.
            val existing = manager.findFragmentByTag(tag)
            if (existing == null) {
                val dialog = fragmentViewModel.getDeniedOrderPanel(
                    reason = data,
                    listener = DeniedOrderCallback(this@OrderPanelFragment)
                )
                // The child fragment manager is read again right before showing, after the panel
                // has been built.
                val freshManager = childFragmentManager
                dialog.showPanel(freshManager, tag)
            }
        }
    }

    private fun handleDeniedStatus(data: Caption.DeniedStatus) {
        val value = data.value
        if (value == 0) {
            // A zero status only needs a snack while the route still has points
            val isPointsEmpty = binding.routeStart.isPointsEmpty
            if (!isPointsEmpty) {
                showSnack { buildRetrySnack() }
                return
            }
        } else {
            showSnack { buildErrorSnack() }
        }
    }

    private fun handleMessage(message: Caption.SequenceHint) {
        showSnack {
            buildMessageSnack(message)
        }
    }

    private fun reloadOrder() {
        analytics.reload(reloadHistory = false, isError = true)
    }

    private fun showQuickAddresses() {
        val current = binding.flQuickAddresses
        val visibility = current.visibility
        // 0 is View.VISIBLE, so a row that is already shown is not animated again.
        if (visibility == 0) return

        val ctx = requireContext()
        // The target height is 40dp converted to pixels for this device's density.
        val pixelHeight = dpToPixelsInt(ctx, 40)

        // Grows the quick addresses row from zero to 40dp, then marks it visible
        val animator = HeightAnimator.animateHeight(
            view = binding.flQuickAddresses,
            startHeight = 0,
            endHeight = pixelHeight,
            duration = 150L,
            onAnimationEnd = {
                showQuickAddressesView()
            }
        )
        animator.start()
    }

    private fun handleOptionResult(optionData: Caption.SequenceWithCount) {
        val value = optionData.count
        // Only a count of exactly zero shows the option snack. A null count or any other number
        // shows the status snack.
        if (value == null || value != 0) {
            showSnack {
                buildStatusSnack()
            }
        } else {
            showSnack {
                buildOptionSnack(optionData)
            }
        }
    }

    private fun setLoadingState(isLoading: Boolean) {
        // While loading, the price button is made inactive before its text switches to the loading
        // label.
        if (isLoading) {
            analytics.onLoading()
            val priceButton = binding.priceButton
            priceButton.setActive(false)
        }

        val priceButton = binding.priceButton
        val buttonText = if (isLoading) {
            getString(R.string.price_button_loading)
        } else {
            getString(R.string.price_button_default)
        }

        priceButton.setButtonText(1, buttonText)
    }

    private fun showQuickAddressesView() {
        binding.flQuickAddresses.visibility = 0
    }

    private fun showServicesDialog(optionsCaption: Caption.ServiceOptions) {
        val currentActivity = activity
        if (currentActivity != null) {
            // A finishing activity gets no dialog. A missing activity is skipped as well.
            if (currentActivity.isFinishing) return

            val optionsList = optionsCaption.options

            val count: Int
            if (optionsList == null) {
                count = 0
            } else {
                count = optionsList.size
            }

            // When the options are null or empty, no services dialog is shown.
            if (count != 0) {
                val listener = object : ServicesDialogFragment.ButtonListener {
                    override fun onPositiveClick(
                        instance: ServicesDialogFragment,
                        whichButton: Int
                    ) {
                        launch {
                            onNegativeCoroutine(instance)
                        }
                    }

                    override fun onNegativeClick(instance: ServicesDialogFragment, option: Int) {
                        launch {
                            onPositiveCoroutine(instance)
                        }
                    }

                    override fun onNeutralClick(instance: ServicesDialogFragment, flags: Int) {
                        instance.dismiss()
                    }
                }

                val title = getString(R.string.services_title)
                val negativeButtonText = getString(R.string.services_negative)
                val positiveButtonText = getString(R.string.services_positive)

                val rawOptionsList = optionsCaption.options
                // The options must be an ArrayList here. Any other list type makes the cast throw.
                val items = rawOptionsList as ArrayList<Option>

                val dialog = ServicesDialogFragment.newInstance(
                    listener,
                    title,
                    null,
                    null,
                    negativeButtonText,
                    positiveButtonText,
                    null,
                    items,
                    0
                )

                val manager = childFragmentManager
                dialog.showDialog(manager, "FRAGMENT_DIALOG_TAG")
            }
        }
    }

    private fun handleDeniedResult(data: OrderPanelViewModel.DeniedCreateOrder?) {
        // The data must not be null here, or this throws.
        val resultData = data!!
        showDeniedCreateOrderPanel(resultData)
    }

    private fun showTariffsPanel(tariff: TariffCategory?) {
        launch {
            val viewModel = getCardViewModel()

            val tariffsButton = binding.bTariff
            // The button's visibility is read once, when the coroutine runs, and is passed to the
            // panel.
            val isVisible = tariffsButton.visibility == View.VISIBLE

            val listener = object : TariffsPanel.Companion.Callback {
                // Dismissing the panel or picking a Tariff brings the bottom panel back. Picking a
                // TariffCategory leaves that to onTariffSelected.
                override fun onDismiss() {
                    setBottomPanelVisible(true)
                }

                override fun onSelect(tariff: TariffCategory) {
                    onTariffSelected(tariff)
                }

                override fun onSelect(tariff: Tariff) {
                    showPriravikPanel(tariff)
                    setBottomPanelVisible(true)
                }
            }

            // A null panel means nothing is shown.
            val panel: TariffsPanel? = viewModel.createTariffsPanel(tariff, isVisible, listener)

            if (panel != null) {
                val fm = parentFragmentManager
                // This uses the parent fragment manager, while the Priravik panel and the services
                // dialog use the child manager. The shared tag therefore lives in separate
                // managers.
                panel.showPanel(fm, "FRAGMENT_DIALOG_TAG")
            }
        }
        return
    }

    private fun configureDefaultDialog(builder: AlertDialogBuilder) {
        val titleRequest = StringRequest.ResourceId(R.string.default_dialog_title)
        val titleResult = stringManager.resolve(titleRequest)
        // Only Resource and Remote results give text. Any other result leaves the title empty.
        val titleText = when (titleResult) {
            is StringResult.Resource -> titleResult.value
            is StringResult.Remote -> titleResult.value.toString()
            else -> ""
        }
        builder.setTitle(titleText)

        val messageRequest = StringRequest.ResourceId(R.string.default_dialog_message)
        val messageResult = stringManager.resolve(messageRequest)
        val messageText = when (messageResult) {
            is StringResult.Resource -> messageResult.value
            is StringResult.Remote -> messageResult.value.toString()
            else -> ""
        }
        builder.setMessage(messageText)

        builder.buttons { configureDialogButtons(this) }

        return
    }

    private fun shareOrder(anchor: View?) {
        val destination = authPresenter.destination
        // With no destination, an empty URL is still passed on to openJointTripUrl.
        val deliveryUrl = destination?.serviceRulesUrl ?: ""

        val configuration = buildConfiguration
        val phoneNumber = configuration.phoneNumber

        openJointTripUrl(deliveryUrl, phoneNumber, requireContext())
    }

    private fun showTariffsPriravikPanel(tariff: Tariff?) {
        launch {
            val factory = getCardViewModel()
            val self = this@OrderPanelFragment
            val listener: (Carrier) -> Unit = { carrier ->
                self.launch {
                    self.priravikTariffCoroutine(tariff, carrier)
                }
            }

            val panel = factory.priravikPanel(tariff, listener)

            if (panel != null) {
                val manager = childFragmentManager
                panel.showPanel(manager, "FRAGMENT_DIALOG_TAG")
            }
        }
        return
    }

    private fun configureDialogButtons(builder: DialogButtonsBuilder): Unit {
        val callback: DialogButton.() -> Unit = {
            configureOkButton(this)
        }
        // Buttons are added in order: the OK button first, then the accent button that adds a bank
        // card.
        builder.button(callback)

        val callback2: DialogButton.() -> Unit = {
            configureButton2(this)
        }
        builder.button(callback2)

        return
    }

    private fun onOptionSelected(value: OrderTariffsDataset) {
        // The new state is bound and logged right away. The tariffs are refreshed afterwards in a
        // coroutine, so the view shows the selection before the refresh finishes.
        bindOrderState(value)
        analytics.onOptionsChanged()
        launch {
            updateTariffs()
        }
    }

    private fun setBottomPanelVisible(visible: Boolean) {
        // The transition is begun before the group's visibility changes, so the change happens
        // inside it.
        beginAnimatedTransition()
        setVisibleIf(binding.group, visible)
    }

    private fun configureButton2(button: DialogButton) {
        val request = StringRequest.ResourceId(R.string.default_dialog_action)
        val result = stringManager.resolve(request)

        val text = when (result) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }

        button.text = text
        button.style = DialogButtons.Button.ButtonStyle.AccentButtonStyle

        val action: () -> Unit = { addBankCard() }
        button.onClick(action)

        return
    }

    private fun onServiceSelected(value: OrderPriravikTariffsDataset) {
        // This follows the same order as onOptionSelected: bind, log, then refresh the Priravik
        // tariffs asynchronously.
        bindServices(value)
        analytics.onOptionsChanged()
        launch {
            updatePriravikTariffs()
        }
        return
    }

    private fun setProgressVisible(visible: Boolean) {
        binding.priceButton.showProgress(visible)
        // Showing progress also makes the price button active again. Hiding progress leaves its
        // active state unchanged.
        if (visible) {
            binding.priceButton.setActive(true)
        }
    }
}
