package com.priravik.priravik.feature.order

import app.address.model.RouteAddress
import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import carriers.CarriersAdapter
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.material.imageview.ShapeableImageView
import com.priravik.priravik.feature.route.OrderRoutePointsViewModel
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.Caption
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.ui.fragments.EditTextPanel
import dagger.hilt.android.AndroidEntryPoint
import ui.binding2.OrderDetailsBinding2
import dialog2.AlertDialogBuilder
import dialog2.DialogButtonsBuilder
import dialog2.DialogOptionsBuilder
import dialog.alertDialog
import extensions.commitDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import language.getDefaultLocale
import localization.R as LocalizationR
import app.ordermap.OrderMapFragment
import app.ordermap.PositionListener
import resources.R
import snack.SnackDatasetBuilder
import core.stringmanager.StringRequest
import strings.StringResult
import vendor.isCompactFlavor
import vendor.isTariffFlavor

@AndroidEntryPoint
class OrderPanelFragment : Hilt_OrderPanelFragment() {
    private lateinit var binding: OrderDetailsBinding2

    private lateinit var intentLauncher: ActivityResultLauncher<Intent>
    private lateinit var secondIntentLauncher: ActivityResultLauncher<Intent>

    private val viewModel by activityViewModels<OrderPanelViewModel>()
    private val routeViewModel by activityViewModels<OrderRoutePointsViewModel>()

    private var bottomPanelController: PositionListener? = null
    private var tariffsAdapter: CategoriesAdapter? = null

    private fun showConfirmDialog(caption: Caption.PlainText) {
        // The null check must come first, because requireActivity throws when the fragment is
        // detached. A finishing activity gets no dialog.
        if (activity != null && !requireActivity().isFinishing) {
            val confirmSnackDialog = alertDialog {
                showErrorDialog(this@OrderPanelFragment, caption, this)
            }
            // Every dialog in this class is committed under the same tag.
            confirmSnackDialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showInfoDialog(caption: Caption.ContextSubtitle) {
        if (activity != null && !requireActivity().isFinishing) {
            val infoDialog = alertDialog {
                showDefaultDialog(caption, this@OrderPanelFragment, this)
            }
            infoDialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun handleContextLabel(actual: Caption.ContextLabel) {}


    private fun showSnackForItem(caption: Caption.ContextMessage) {
        showSnackbar {
            showMessageSnack(caption, this@OrderPanelFragment, this)
        }
    }

    private fun resolveGooglePay(resultTexts: Caption.TripleText) {
        when (resultTexts.paymentSystem) {
            "GooglePay" -> {
                // Only the "GooglePay" payment system is resolved; every other value is ignored. A
                // null price or currency is passed as an empty string. The result returns to the
                // activity with LOAD_PAYMENT_DATA_REQUEST_CODE.
                AutoResolveHelper.resolveTask(
                    googlePayManager.loadPaymentData2(
                        requireContext(),
                        resultTexts.price ?: "",
                        resultTexts.currency ?: ""
                    ),
                    requireActivity(),
                    LOAD_PAYMENT_DATA_REQUEST_CODE
                )
            }
        }
    }

    private fun handleClearText(resultText: Caption.ClearText) {
    }

    private fun applyPanelEnabled(enabled: Boolean) {
        binding.routeStart.setEnabledState(enabled)
    }

    private fun handleIntegerValue(classes: Caption.IntegerValue) {
    }

    private fun selectBraroTor(position: Int, address: RouteAddress) {
        analytics.updateItem(position, address)
        lifecycleScope.launch {
            // This always replaces the point at index 1, the second point of the route.
            routeViewModel.replaceRoutePoint(1, address)
        }
    }

    private var categoriesAdapter: CarriersAdapter? = null

    private fun setupRecycler(tariffs: RecyclerView) {
        // The flavor decides which adapter is used. Each adapter is built once and then reused, so
        // calling this again keeps the same instance and its selection.
        val responses = if (isTariffFlavor(buildConfigWrapper)) {
            if (categoriesAdapter == null) {
                categoriesAdapter = CarriersAdapter(object:CarriersAdapter.OnTariffClickListener {
                    override fun onTariffClick(tariff: Tariff) {
                        setOrderState(tariff)
                    }
                })
            }
            categoriesAdapter
        } else {
            if (tariffsAdapter == null) {
                tariffsAdapter = CategoriesAdapter(object:
                    CategoriesAdapter.OnCategorySelectedListener {
                    override fun onCategorySelected(category: TariffCategory?) {
                            // Analytics are reported only when both the category and its code are
                            // non-null.
                            category?.code?.let { code ->
                                analytics.showOptions(
                                    code,
                                    tariffsAdapter?.getSelectedTariffs() ?: emptyList()
                                )
                            }

                        launch {
                            CategoryClickCoroutine(
                                category
                            ).invoke()
                        }
                    }
                }, isCompactFlavor(buildConfigWrapper))
            }
            tariffsAdapter
        }
        tariffs.adapter = responses
    }

    private fun showEditTextDialog(routeAddresse: Caption.SequenceValue) {
        if (activity != null && !requireActivity().isFinishing) {
            val editPanel = EditTextPanel.newInstance(
                title = getString(LocalizationR.string.edit_panel_title),
                hint = getString(LocalizationR.string.edit_panel_hint),
                text = routeAddresse.text?.toString(),
                inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                validations = listOf("notEmpty"),
                showCancelButton = true,
                callback = object : EditTextPanel.Callback {
                    override fun onValueConfirmed(value: String) {
                        launch {
                            OnSaveCoroutine(value).invoke()
                        }
                    }
                },
                maxLines = 4
            )
            editPanel.D(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun setupPanelLayout() {
        val fragment = OrderMapFragment.newInstance(object: OrderMapFragment.MapListener {
            override fun onViewClicked(
                message: Int,
                address: String?
            ) {
                this@OrderPanelFragment.launch(Dispatchers.c()) {
                    EditAddressCoroutine(
                        message,
                        address
                    ).invoke()
                }
            }

            override fun onCloseRequested() {
                // Closing the map sets the screen state to false, and opening it sets it to true.
                viewModel.updateScreenState(false)
            }

            override fun onOpenRequested() {
                viewModel.updateScreenState(true)
            }
        })
        // The controller is taken before the transaction so the layout listener can report
        // positions to it. It stays null until this runs, and the safe call then skips the report.
        bottomPanelController = fragment.asMapScreen()
        childFragmentManager
            .beginTransaction()
            .r(R.id.orderMapContainer, fragment, OrderMapFragment::class.simpleName)
            .j()

        binding.clPanelContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Reports the width and the free height above the panel
                runCatching {
                    // Free height above the panel is the frame height minus the panel height minus
                    // the panel's bottom margin. For example, a 2000 px frame, an 800 px panel and
                    // a 40 px margin give 1160 px.
                    val available = binding.frameThree.measuredHeight
                    val map = available - binding.clPanelContainer.measuredHeight
                    val v = binding.clPanelContainer.run {
                        val p = layoutParams as? ViewGroup.MarginLayoutParams
                        map - (p?.bottomMargin ?: 0)
                    }
                    bottomPanelController?.onPosition(
                        binding.frameThree.measuredWidth,
                        v
                    )
                }
            }
        })
    }

    private inner class CategoryClickCoroutine(
        private val category: TariffCategory?,
    ) : Coroutine2 {
        override suspend fun invoke() {
            // A null category does nothing. The click listener still launches this coroutine for
            // it.
            if (category == null) return
            // The click is ignored whenever the child fragment manager holds any fragment at all.
            val fragmentManager = childFragmentManager.fragments.lastOrNull()
            if (fragmentManager != null) return
            val currentScreen = viewModel.screenState
            // When the screen state is true, a category click only sets it to false and does not
            // update the query.
            if(currentScreen) {
                viewModel.updateScreenState(false)
            } else {
                viewModel.updateQueryState(component.intercilleObUserRepository1.getCategoryId(category), routePoints)
            }
        }

    }

    companion object {
        private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991

        private fun showSnackFromFragment(fragment: OrderPanelFragment, text: String) {
            fragment.showSnackbar {
                showSnackMessage(text, this)
            }
        }

        private fun returnTrue() = true

        private fun showSnackMessage(text: String, dataset: SnackDatasetBuilder) {
            dataset.setMessage(text)
        }

        private fun isPaymentShimmerHidden(fragment: OrderPanelFragment): Boolean {
            // The shimmer counts as hidden when it is not VISIBLE or when it is fully transparent.
            return fragment.binding.bPaymentShimmer.visibility != View.VISIBLE ||
                    fragment.binding.bPaymentShimmer.alpha == 0f
        }

        private fun isPlaceholderReady(
            fragment: OrderPanelFragment,
            imageView: ShapeableImageView
        ): Boolean {
            // Both conditions are required: a selected payment method, and an image that is hidden
            // or fully transparent.
            return fragment.viewModel.getSelectedPaymentMethod().value != null &&
                (imageView.visibility != View.VISIBLE || imageView.alpha == 0f)
        }

        private fun showDialogWithText(fragment: OrderPanelFragment, text: String) {
            if (fragment.activity != null && !fragment.requireActivity().isFinishing) {
                fragment.analytics.hideKeyboard()
                val alertDialogFragment = alertDialog {
                    fillDialog(fragment, text, this)
                }
                alertDialogFragment.commitDialog(fragment.childFragmentManager, "FRAGMENT_DIALOG_TAG")
            }
        }

        private fun isTariffShimmerHidden(fragment: OrderPanelFragment): Boolean {
            return fragment.binding.bTariffShimmer.visibility != View.VISIBLE ||
                    fragment.binding.bTariffShimmer.alpha == 0f
        }

        private fun fillDialog(fragment: OrderPanelFragment, text: String, dialogFragment: AlertDialogBuilder) {
            // A resource result gives its value, and a remote result gives its string, or "" when
            // null. Any other result leaves the title empty.
            dialogFragment.setTitle(
                (fragment.stringManager.resolve(
                    StringRequest.ResourceId(LocalizationR.string.alert_title)
                ).let { result ->
                    when (result) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value?.toString().orEmpty()
                        else -> ""
                    }
                }))
            // The text is formatted with the default locale. If the template resolves to an empty
            // string, the message is empty and the text is dropped.
            val formatted = String.format(
                getDefaultLocale(),
                (fragment.stringManager.resolve(
                    StringRequest.ResourceId(LocalizationR.string.alert_message_format)
                ).let { result ->
                    when (result) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value?.toString().orEmpty()
                        else -> ""
                    }
                }),
                text
            )
            dialogFragment.setMessage(formatted)
            dialogFragment.configureOptions {
                configureOptions(fragment, this)
            }
            dialogFragment.configureButtons {
                configureButtons(fragment, this)
            }
        }

        private fun configureOptions(fragment: OrderPanelFragment, optionsDialogBuilder: DialogOptionsBuilder) {
            // The dialog cannot be cancelled by the user. If a cancel does reach it, the panel
            // flags are reset.
            optionsDialogBuilder.setCancelable(false)
            optionsDialogBuilder.setOnCancel {
                resetPanel(fragment)
            }
        }

        private fun showDialogWithCallback(fragment: OrderPanelFragment, text: String, uri: Uri?, action: () -> Boolean) {
            fragment.processDeepLink(text, uri, action)
        }

        private fun resetPanel(fragment: OrderPanelFragment) {
            fragment.analytics.setFlags(false, false)
        }

        private fun configureButtons(fragment: OrderPanelFragment, buttonsDialogBuilder: DialogButtonsBuilder) {
            val positiveText1 = fragment.stringManager.resolve(
                StringRequest.ResourceId(LocalizationR.string.alert_primary_button)
            ).let { result ->
                    when (result) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value?.toString().orEmpty()
                        else -> ""
                    }
                }
            // The primary button starts the initial load, and the secondary button reloads the
            // order.
            buttonsDialogBuilder.addButton(positiveText1) {
                launchInitialLoad(fragment)
            }
            val positiveText2 = fragment.stringManager.resolve(
                StringRequest.ResourceId(LocalizationR.string.alert_secondary_button)
            ).let { result ->
            when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value?.toString().orEmpty()
                else -> ""
            }
            }
            buttonsDialogBuilder.addSecondaryButton(positiveText2) {
                reloadOrder(fragment)
            }
        }

    }

}
