package com.priravik.priravik.feature.order_service

import app.address.model.RouteAddress
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import carriers.CarriersAdapter
import com.google.android.material.imageview.ShapeableImageView
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.feature.phones.PhoneEditText
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.Caption
import com.priravik.priravik.struct.OrderServiceOptionsDataset
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.ui.fragments.EditTextPanel
import com.priravik.priravik.ui.fragments.ServicesDialogFragment
import databinding.FragmentOrderServiceBinding
import kotlinx.coroutines.launch
import app.location2.LocationStateListener
import route.adapter.RouteAdapter
import route.adapter.RouteAdapterItem
import route.adapter.RouteAdapterOptions
import strings.R
import vendor.isMaxim
import vendor.isTaxsee

class OrderServiceFragment : BaseFragment(), FlagProvider, LocationStateListener {

    companion object {
        /**
         * This tag is shared by the comment dialog and the services dialog.
         */
        private const val TAG_EDIT_TEXT_DIALOG = "FRAGMENT_DIALOG_TAG"
    }

    private lateinit var binding: FragmentOrderServiceBinding

    private var requestLauncher: ActivityResultLauncher<Intent>? = null
    private var contactPickerLauncher: ActivityResultLauncher<Intent>? = null
    private var actionLauncher: ActivityResultLauncher<Intent>? = null

    private var bottomSheet: RouteAdapter? = null
    private var addressAdapter: CarriersAdapter? = null
    private var tariffs: CategoriesAdapter? = null

    private val orderViewModel: OrderServiceViewModel by activityViewModels()

    private fun handleOrderError(error: Caption.DeliveryOptions) {
        launch {
            val panel = routePointsViewModel.getDeliveryOptionsPanel(null)
            // When no panel is returned, nothing is added.
            if (panel != null) {
                val transaction = childFragmentManager.beginTransaction()
                transaction.add(panel, "delivery")
                transaction.j()
            }
        }
    }

    private fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * The badge needs route data and a view that is hidden or fully transparent; a visible view at
     * any non-zero alpha blocks it.
     */
    private fun canShowRouteBadge(view: ShapeableImageView): Boolean =
        orderViewModel.routeDataLiveData.value != null && (view.visibility != View.VISIBLE || view.alpha == 0.0f)

    private fun handleOrderError(error: Caption.SelectedPoint) {
        val position = error.value
        // A null position leaves the current selection unchanged.
        if (position != null) {
            bottomSheet?.notifyItemSelected(position.toInt())
        }
    }

    private fun onRouteOptionsChanged(value: Pair<List<RouteAdapterItem>, RouteAdapterOptions>) {
        // Show the overlay when there is no list yet or its loading state no longer matches the items
        if (bottomSheet?.hasLoadingItem() != value.first.any { it.isVisible }) {
            showLoadingOverlay(binding.content.routeLayout)
        }
        routeScreen.updateRoute(value.first.map { it.routePoint.title }, null, "OrderServiceFragment")
        bottomSheet?.setItems(value.first, value.second)
    }

    private fun isCreateOrderAvailable(): Boolean {
        val panel = binding.bottom.orderPanel.root
        // A null live-data value counts as false, so ordering stays off until the model sets it to
        // true.
        return panel.visibility != View.VISIBLE && orderViewModel.canCreateOrderLiveData.value == true
    }

    private fun handleOrderError(error: Caption.SequenceValue) {
        // No dialog is shown once the fragment is detached or its activity is finishing.
        val activity = this.activity ?: return
        if (activity.isFinishing) {
            return
        }
        val comment = error.value?.toString()
        EditTextPanel.newInstance(
            comment,
            title = getString(R.string.comment_color),
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
            expectedPattern = listOf("notEmpty"),
            showKeyboard = true,
            okLabel = getString(R.string.request),
            callback = object : EditTextPanel.Callback {

                override fun onCancelled() {
                    super.onCancelled()
                }

                override fun onValueConfirmed(value: String) {
                    launch {
                        orderServiceSave(value)
                    }
                }

                override fun onDismiss() {
                    super.onDismiss()
                }

            },
            minLines = 4
        ).showDialog(childFragmentManager, TAG_EDIT_TEXT_DIALOG)
    }

    private fun onQuerySubmitted(query: String) {
        launch {
            submitQuery(query)
        }
    }

    private fun onActionClick(action: String, uri: Uri?, callback: () -> Unit) {
        openAction(action, uri, callback)
    }

    private fun handleOrderError(error: Caption.PointIndex) {
        val index = error.value
        // Only an index of exactly zero goes on; a null or any other index shows the info snack
        // and stops here.
        if (index == null || index != 0) {
            showSnack { showInfoSnack(this) }
            return
        }
        // A null sheet counts the same as a failed selection, so both show the dismiss snack.
        if (bottomSheet?.selectItem(0) != true) {
            showSnack { showDismissSnack(this) }
        }
    }

    private fun onRetryClick(value: String) {
        launch {
            retryOrder()
        }
    }

    private fun selectBraroTor(index: Int, address: RouteAddress) {
        routeScreen.updateItem(index, address)
        lifecycleScope.launch {
            routePointsViewModel.replaceRoutePoint(1, address)
        }
    }

    private fun handleOrderError(error: Caption.SequenceHint) {
        showSnack { showSnackText(error, this) }
    }

    private fun onPhoneFocusChanged(phoneEditText: PhoneEditText, view: View, hasFocus: Boolean) {
        // This runs only when the field gains focus while empty, so a number already typed keeps
        // its country.
        if (hasFocus && phoneEditText.phone.length == 0) {
            orderViewModel.setOtherPhoneCountry(phoneEditText.phone)
        }
    }

    private fun setupRecycler(rv: RecyclerView) {
        // The adapter is built once and kept in its field, so later calls reattach the same
        // instance. Priravik builds use the carriers adapter, and other builds use the categories
        // adapter with the Maxim flag.
        if (isTaxsee(appContext())) {
            val adapter = addressAdapter ?: CarriersAdapter(object : CarriersAdapter.OnTariffClickListener {
                override fun onTariffClick(tariff: Tariff) {
                    launch {
                        selectTariff(tariff)
                    }
                }
            }).apply { addressAdapter = this }
            rv.adapter = adapter
        } else {
            val adapter = tariffs ?: CategoriesAdapter(
                object : CategoriesAdapter.OnCategorySelectedListener {
                    override fun onCategorySelected(category: TariffCategory) {
                        launch {
                            selectCategory(category)
                        }
                    }
                }, isMaxim(appContext())).apply { tariffs = this }
            rv.adapter = adapter
        }
    }

    private fun handleOrderError(error: Caption.SequenceWithCount) {
        val count = error.value
        // Only a count of exactly zero reaches the count snack; a null or any non-zero count shows
        // the empty snack.
        if (count == null || count != 0) {
            showSnack { showEmptySnack(this) }
            return
        }
        showSnack { showSnackWithCount(error, this) }
    }

    /**
     * The test text is a fixed literal, so the i18n lint check is suppressed here.
     */
    @SuppressLint("SetTextI18n")
    private fun fillTestOrder(ignored: View) {
        binding.content.comment.input.setText("!mobiledev!! Тестовый заказ!")
    }

    private fun showDeniedCreateOrderPanel() {
        launch {
            // The tag check keeps repeated calls from stacking a second denied-order panel while
            // one is still attached.
            if (childFragmentManager.findFragmentByTag("denied_create_order") == null) {
                orderViewModel.createDeniedCreateOrderPanel(::onDeniedCreateOrderAction)
                    .showDialog(childFragmentManager, "denied_create_order")
            }
        }
    }

    private fun handleOrderError(error: Caption.ServiceOptions) {
        val activity = this.activity ?: return
        if (activity.isFinishing) {
            return
        }
        val items = error.value
        // A null or empty option list shows no dialog.
        if (items.isNullOrEmpty()) return
        val listener = object : ServicesDialogFragment.Listener {

            override fun onNegativeClick(instance: ServicesDialogFragment, position: Int) {
                instance.dismiss()
            }

            override fun onNeutralClick(instance: ServicesDialogFragment, position: Int) {
                launch {
                    confirmService(instance)
                }
            }

            override fun onPositiveClick(instance: ServicesDialogFragment, position: Int) {
                launch {
                    dismissDialog(instance)
                }
            }

        }
        ServicesDialogFragment.newInstance(
            listener,
            getString(R.string.additional_services),
            null,
            null,
            getString(R.string.request),
            getString(R.string.remove_some),
            null,
            items = error.value as ArrayList<Option>,
            requestCode = 0
        ).showDialog(childFragmentManager, TAG_EDIT_TEXT_DIALOG)
    }

    private fun pickContact(view: View) {
        otherPhoneAnalytics.trackPickContact()
        // Launching ACTION_PICK throws when no app can handle it, so a failure shows a snack
        // instead. A null launcher does nothing.
        try {
            contactPickerLauncher?.launch(Intent(Intent.ACTION_PICK).apply {
                type = "vnd.android.cursor.dir/phone_v2"
            })
        } catch (e: Throwable) {
            showSnack { showErrorSnack(this) }
        }
    }

    private fun showOptions(dataset: OrderServiceOptionsDataset) {
        // Null blocked options become an empty list, but null options are passed on unchanged.
        binding.content.optionsList.setOptions(
            dataset.options?.toList(), dataset.blockedOptions ?: emptyList(),
            orderJson = dataset.orderObject, showProblemsButton = false
        )
    }

}
