package com.priravik.priravik.feature.order

import brarotor.BraroTorAdapter
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import carriers.CarriersAdapter
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel
import com.priravik.priravik.feature.route.RoutePointsHelper
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.tools.ui.PaddingItemDecoration
import dagger.hilt.android.AndroidEntryPoint
import ui.binding2.OrderDetailsBinding2
import ui.widgets.SpacingItemDecoration
import extensions.doOnScrollableChanged
import extensions.dpToPx
import extensions.setBottomMargin
import extensions.setOnDebouncedClickListener
import extensions.setShimmerPlaceholder
import extensions.setViewTopMargin
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.widgets.DebouncedClickListener
import ui.callbacks.ControlPanel
import res.R
import app.analytics5.RouteScreenView
import vendor.isTaxsee

@AndroidEntryPoint
class OrderPanelFragment : Hilt_OrderPanelFragment() {

	private lateinit var binding: OrderDetailsBinding2

	private var addressPickerLauncher: ActivityResultLauncher<Intent>? = null

	private var intentLauncher: ActivityResultLauncher<Intent>? = null

	private var activityLauncher: ActivityResultLauncher<Intent>? = null

	private var categoriesAdapter: CarriersAdapter? = null

	private var tariffsAdapter: CategoriesAdapter? = null

	lateinit var analytics: RouteScreenView

	private val viewModel: OrderPanelViewModel by viewModels()

	private val panelViewModel: PanelViewModel by viewModels()

	private val braroTorAdapter = BraroTorAdapter()

	// Sets up the panel views and subscribes to the view models.
	private fun init() {
		(requireActivity() as? ControlPanel)?.apply {
			// This runs only when the host activity implements ControlPanel. The panel stays
			// disabled with zero progress until later state arrives.
			setEnabled(false)
			setProgress(0f)
		}
		with(binding) {
			rpvFrom.setPreLayoutChangesListener { onFromPointPreLayout() }
			rpvTo.setPreLayoutChangesListener { onToPointPreLayout() }

			// Holders of view type 0 are never kept in the shared pool, so every category item
			// that scrolls back in gets a freshly inflated view.
			rvCategories.recycledViewPool.setMaxRecycledViews(0, 0)
			configureCategoriesList(rvCategories)
			rvCategories.setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false))
			rvCategories.addItemDecoration(PaddingItemDecoration(1, requireContext().dpToPx(16), requireContext().dpToPx(16)))
			rvCategories.doOnScrollableChanged { onCategoriesScrollableChanged(it) }

			rvQuickAddresses.adapter = braroTorAdapter
			rvQuickAddresses.setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false))
			rvQuickAddresses.addItemDecoration(PaddingItemDecoration(1, requireContext().dpToPx(16), requireContext().dpToPx(16)))
			rvQuickAddresses.addItemDecoration(SpacingItemDecoration(requireContext().dpToPx(16), Gravity.END))
			// The new design uses a 24 dp top margin and no bottom margin. The old one uses 16 dp
			// on top and 12 dp below. Both are converted to pixels before being applied.
			val topMarginRes = if (isNewDesignEnabled()) 24 else 16
			flContainer.setViewTopMargin(requireContext().dpToPx(topMarginRes))
			val bottomMarginRes = if (isNewDesignEnabled()) 0 else 12
			flContainer.setBottomMargin(requireContext().dpToPx(bottomMarginRes))

			shimmerCategories.root.addPlaceholders(3, 5, shimmerCategories.llItems)
			// 0 is LinearLayout.HORIZONTAL, so the placeholders run in the same direction as the
			// horizontal lists they stand in for.
			shimmerCategories.llItems.setOrientation(0)
			shimmerQuickAddresses.root.addPlaceholders(7, 3, shimmerQuickAddresses.llItems)
			shimmerQuickAddresses.llItems.setOrientation(0)

			if (hostContext().isTaxsee()) {
				// Only the adapter matching the host kind is checked. If it already holds items
				// when the view is rebuilt, the progress state is cleared at once instead of
				// waiting for new data.
				if ((categoriesAdapter?.itemCount ?: 0) > 0) {
					updateProgressState(false)
				}
			} else {
				if ((tariffsAdapter?.itemCount ?: 0) > 0) {
					updateProgressState(false)
				}
			}
			bPaymentShimmer.setShimmerPlaceholder(requireContext())
			bTariffShimmer.setShimmerPlaceholder(requireContext())
			bDetailsShimmer.setShimmerPlaceholder(requireContext())

			bPayment.setOnDebouncedClickListener { onPaymentButtonClick(it) }

			bTime.setOnDebouncedClickListener { onTimeButtonClick(it) }

			bTariff.setOnDebouncedClickListener { onTariffButtonClick(it) }

			bDetails.setOnDebouncedClickListener { onDetailsButtonClick(it) }
		}
		viewModel.message.observe(viewLifecycleOwner) { onMessage(it) }

		// distinctUntilChanged drops a value equal to the previous one. message, hint, price and
		// the event streams are observed without it, so repeated equal values still reach their
		// handlers.
		viewModel.selectedPaymentMethod.distinctUntilChanged().observe(viewLifecycleOwner) { onSelectedPaymentMethod(it) }

		viewModel.hint.observe(viewLifecycleOwner) { onHint(it) }

		RoutePointsHelper.setupPointViews(
			requireActivity(),
			stringManager,
			this,
			this,
			childFragmentManager,
			addressPickerLauncher,
			binding.rpvFrom,
			binding.rpvTo,
			binding.vRouteContainer,
			routeViewModel,
			"button",
			object : RoutePointsHelper.RoutePointListener {
				override fun onAddPointClick() {
					panelAnalytics.trackAddPoint()
				}

				override fun onPointClick(point: Int) {
					analytics.showCount(point)
				}

				override fun onPointDeleteClick(point: Int) {
					analytics.selectTab(point)
				}

				override fun onEditModeChanged(fromListScopeOrDeeplink: Boolean) {
					panelAnalytics.trackEditMode(fromListScopeOrDeeplink)
				}

				override fun onPointOptionsClick(
					pointIndex: Int,
					requestId: String?
				) {
					// Point addresses are passed in their current route order, together with the
					// tapped index.
					analytics.showRouteOptions(
						viewModel.dataProvider.points
							.map { it.address },
						pointIndex,
						requestId
					)
				}

				override fun onAddressClick() {
					analytics.showAddress()
				}

				override fun onMapClick() {
					analytics.showLoader()
				}

				override fun onCommentEntered(
					pointIndex: Int,
					comment: String
				) {
					analytics.showMessage(comment)
				}

				override fun onRouteReordered() {
					analytics.updateRoute(
						viewModel.dataProvider.points
							.map { it.address },
						viewModel.dataProvider.activePoint,
						"OrderPanelFragment"
					)
				}
			}
		)
		with(binding) {
			tvRentCarAgreement.setText(R.string.rent_car_agreement)
			bPrice.setHighlighted(false)
			bPrice.setCallbacks(
				object : PriceTextAccentButton.PriceActionCallbacks {
					override fun onActionClick() {
						analytics.reset()
						// Only a value of exactly true takes this branch, and it returns before
						// getOrder. False or null falls through to getOrder.
						if (viewModel.userLoggedIn.value == true) {
							analytics.onRefresh()
							onFlowAction(OrderPanelViewModel.DeniedOrderReason.DeniedInAuthCity)
							return
						}
						getOrder()
					}

					override fun onPriceClick() {
						analytics.finishScreen()
						// Nothing opens while price is null, while the placeholder is visible, or
						// when there are no price details.
						viewModel.price.value?.let { datasetHolder ->
							if (!binding.bPrice.isPlaceholderVisible && datasetHolder.priceDetails.isNotEmpty()) {
								PriceDetailsPanel.newInstance(
									{ onPriceDetailsAction() },
									getString(R.string.price_details),
									analytics.routeTitle
								).showSafely(childFragmentManager, "price_details")
							}
						}
					}
				}
			)
		}
		viewModel.userLoggedIn.distinctUntilChanged().observe(viewLifecycleOwner) { onUserLoggedIn(it) }

		viewModel.deniedOrderReason.observe(viewLifecycleOwner) { onDeniedOrderReason(it) }

		with(binding) {
			bOrder.setButtonClickListener(
				object : DebouncedClickListener(1000L) {
					override fun handleClick(view: View) {
						// The handler runs in a coroutine started from the fragment, not on the
						// click callback itself.
						this@OrderPanelFragment.launch { onOrderButtonClick() }
					}
				}
			)
			// Clearing the movement method lets the whole text view take the tap through the
			// debounced listener below.
			tvRentCarAgreement.movementMethod = null
			tvRentCarAgreement.setOnDebouncedClickListener { onRentCarAgreementClick(it) }
		}
		detailsViewModel.details.observe(viewLifecycleOwner, ::onDetails)
		panelViewModel.panelState.distinctUntilChanged().observe(viewLifecycleOwner) { onPanelState(it) }
		panelViewModel.panelMode.distinctUntilChanged().observe(viewLifecycleOwner) { onPanelMode(it) }
		panelViewModel.locationLoading.distinctUntilChanged().observe(viewLifecycleOwner) { onLocationLoading(it) }
		viewModel.loading.distinctUntilChanged().observe(viewLifecycleOwner) { onLoading(it) }
		viewModel.paymentMethod.distinctUntilChanged().observe(viewLifecycleOwner) { onPaymentMethod(it) }
		viewModel.priceTexts.distinctUntilChanged().observe(viewLifecycleOwner) { onPriceTexts(it) }
		viewModel.orderAvailable.distinctUntilChanged().observe(viewLifecycleOwner) { onOrderAvailable(it) }
		optionsViewModel.optionChanged.distinctUntilChanged().observe(viewLifecycleOwner) { onOptionChanged(it) }
		calculateViewModel.warning.distinctUntilChanged().observe(viewLifecycleOwner) { onCalculateWarning(it) }
		panelViewModel.expanded.distinctUntilChanged().observe(viewLifecycleOwner) { onExpanded(it) }
		viewModel.tariffPosition.distinctUntilChanged().observe(viewLifecycleOwner) { onTariffPosition(it) }
		viewModel.tariffsLoading.distinctUntilChanged().observe(viewLifecycleOwner) { onTariffsLoading(it) }
		viewModel.calculating.distinctUntilChanged().observe(viewLifecycleOwner) { onCalculating(it) }
		viewModel.price.observe(viewLifecycleOwner) { onPrice(it) }
		viewModel.timeInfo.distinctUntilChanged().observe(viewLifecycleOwner) { onTimeInfo(it) }
		viewModel.tariffInfo.distinctUntilChanged().observe(viewLifecycleOwner) { onTariffInfo(it) }
		viewModel.refreshEvent.observe(viewLifecycleOwner) { onRefreshEvent(it) }
		viewModel.mandatoryProfileField.observe(viewLifecycleOwner) { onMandatoryProfileField(it) }
		viewModel.routeInfo.observe(viewLifecycleOwner) { onRouteInfo(it) }
		bannerViewModel.bannerState.observe(viewLifecycleOwner) { onBannerState(it) }
		bannerViewModel.bannerText.observe(viewLifecycleOwner) { onBannerText(it) }
		with(binding) {
			vBanner.setOnClickListener { onBannerClick(it) }
			vBanner.setOnCloseClickListener { onBannerCloseClick(it) }
		}
		routeViewModel.routeEditing.observe(viewLifecycleOwner) { onRouteEditing(it) }
		// flowWithLifecycle stops collecting while the view lifecycle is below STARTED and resumes
		// after. collect handles every price update in order.
		viewLifecycleOwner.lifecycleScope.launch {
			viewModel.priceUpdates
				.flowWithLifecycle(viewLifecycleOwner.lifecycle)
				.collect { onPriceUpdate(it) }
		}
		viewLifecycleOwner.lifecycleScope.launch {
			activityViewModel.events
				.flowWithLifecycle(viewLifecycleOwner.lifecycle)
				.collectLatest { onActivityEvent(it) }
		}
	}

	companion object
}
