package com.priravik.priravik.feature.order

import app.analytics5.OrderPanelTracker
import app.analytics5.RouteScreenView
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.logging.logInfoWithTag
import app.order.jointtrip.OrderBannerViewModel
import app.order.jointtrip.OrderJointTripsViewModel
import app.order.jointtrip.OrderTariffsViewModel
import app.order.jointtrip.OrderViewModel
import app.ordermap.PositionListener
import app.parameters.IntParameterProvider
import app.payment.PaymentIcons
import app.payment.PaymentMethodUI
import app.res.DrawableIds
import app.res.StringIds
import app.ui.animateVisibility
import app.ui.setInvisible
import app.ui.setVisible
import app.vendor.isPriravik
import carriers.CarriersAdapter
import com.google.android.material.snackbar.Snackbar
import com.priravik.priravik.feature.route.OrderRoutePointsViewModel
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.Caption
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import dagger.hilt.android.AndroidEntryPoint
import dialog2.AlertDialogBuilder
import franchise.banner.FranchiseBannerOrderViewModel
import googlepay.GooglePayManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import brarotor.BraroTorAdapter
import ride.pricing.CalculateWarning
import snack.SnackDatasetBuilder
import ui.binding2.OrderDetailsBinding2

@AndroidEntryPoint
class OrderPanelFragment : Hilt_OrderPanelFragment() {

	private lateinit var binding: OrderDetailsBinding2

	private lateinit var addressPickerLauncher: ActivityResultLauncher<Intent>
	private lateinit var routeLauncher: ActivityResultLauncher<Intent>
	private lateinit var intentLauncherThree: ActivityResultLauncher<Intent>
	private lateinit var paymentLauncher: ActivityResultLauncher<Intent>
	private lateinit var accountLauncher: ActivityResultLauncher<Intent>

	private lateinit var cardLauncher: ActivityResultLauncher<Intent>

	private var categoriesAdapter: CarriersAdapter? = null
	private var tariffsAdapter: CategoriesAdapter? = null

	private var bottomPanelController: PositionListener? = null

	// Swaps the payment button for the second image while [show] is true.
	private fun showSecondImage(show: Boolean) {
		// Alpha 0 keeps the button's space in the layout so the panel does not jump. Disabling it
		// stops taps on the invisible button.
		if (show) {
			binding.secondActionButton.alpha = 0F
			binding.secondActionButton.isEnabled = false
			binding.secondImage.alpha = 1F
		} else {
			binding.secondImage.alpha = 0F
			binding.secondActionButton.alpha = 1F
			binding.secondActionButton.isEnabled = true
		}
	}

	// Swaps the third action button and its list for the third image and included layout while [show] is true.
	private fun showThirdImage(show: Boolean) {
		// Uses the same alpha and enable rule as showSecondImage. The included layout and the list
		// swap with setInvisible, so both keep their layout space.
		if (show) {
			binding.thirdImage.alpha = 1F
			binding.thirdActionButton.alpha = 0F
			binding.thirdActionButton.isEnabled = false
			binding.includedOne.root.setVisible()
			binding.listOne.setInvisible()
		} else {
			binding.thirdImage.alpha = 0F
			binding.thirdActionButton.alpha = 1F
			binding.thirdActionButton.isEnabled = true
			binding.includedOne.root.setInvisible()
			binding.listOne.setVisible()
		}
	}

	private fun updateAgreementVisibility(visible: Boolean) {
		// The agreement never shows while the order button is hidden, even when requested. It is
		// re-checked only when this is called, not when the button's visibility changes later.
		binding.tvRentCarAgreement.isVisible = visible && binding.bOrder.isVisible
	}

	private fun updateCategoriesVisibility(
		visible: Boolean
	) {
		beginAnimatedTransition()
		if (visible) {
			// Returns early when already shown, so the container is not animated again and rows
			// are not rebound. The transition has already begun at this point.
			if (binding.flCategoriesContainer.isVisible) return

			binding.flCategoriesContainer.animateVisibility(true)
			// Only one adapter is refreshed, chosen by vendor. If that adapter is still null,
			// nothing is refreshed; the item count falls back to 0.
			if (appVendor.isPriravik) {
				categoriesAdapter?.notifyItemRangeChanged(0, categoriesAdapter?.itemCount ?: 0)
			} else {
				tariffsAdapter?.notifyItemRangeChanged(0, tariffsAdapter?.itemCount ?: 0)
			}
		} else {
			binding.flCategoriesContainer.animateVisibility(false)
		}
	}

	private fun setHintText(
		address: String?,
		hintAddress: String?
	) {
		// A null or empty hint gives the plain address icon. Any other hint gives the icon with a
		// hint marker, while the text always shows the address.
		binding.fourthActionButton.setStartIconResource(
			if (hintAddress.isNullOrEmpty()) DrawableIds.address
			else DrawableIds.addressWithHint
		)
		binding.fourthActionButton.text = address
	}

	private fun setPaymentMethod(payment: PaymentMethodUI) {
		binding.secondActionButton.setStartIconResource(
			PaymentIcons.iconRes(payment)
		)
		binding.secondActionButton.text = PaymentIcons.title(payment, stringManager)
	}

	private fun setCounter(counter: Int) {
		binding.firstActionButton.setCount(counter)
	}

	@Inject
	lateinit var analytics: RouteScreenView

	private val orderViewModel: OrderViewModel by viewModels()
	private val routeViewModel: OrderRoutePointsViewModel by viewModels()
	private val paymentViewModel: OrderJointTripsViewModel by viewModels()
	private val cardViewModel: OrderTariffsViewModel by viewModels()

	private val bannerViewModel: OrderBannerViewModel by viewModels()

	private val orderViewModel2: OrderPanelViewModel by viewModels()

	private val accountViewModel: FranchiseBannerOrderViewModel by viewModels()

	@Inject
	lateinit var orderPresenter: OrderPanelTracker

	@Inject
	lateinit var analytics2: GooglePayManager

	@Inject
	lateinit var intSystemParameterUseCase: IntParameterProvider

	private val adapter = BraroTorAdapter(SelectBraroTorReference(this))

	companion object {

		private fun updateHeaderState(fragment: OrderPanelFragment, businessAccountActive: Boolean) {
			fragment.updateButtonsState(businessAccountActive)
		}

		private fun updateCounter(fragment: OrderPanelFragment, totalPrice: Int) {
			fragment.setCounter(totalPrice)
		}

		private fun updateHint(fragment: OrderPanelFragment, hint: Pair<String, String>) {
			fragment.setHintText(hint.first, hint.second)
		}

		private fun updatePaymentMethod(fragment: OrderPanelFragment, paymentMethod: PaymentMethodUI) {
			fragment.run {
				// The change is tracked on every call, before the button is updated.
				analytics.trackPaymentMethodChanged()
				setPaymentMethod(paymentMethod)
			}
		}

		private fun onLoadingChanged(fragment: OrderPanelFragment, loading: Boolean) {
			// While loading, the bottom panel is passed true and the categories are hidden. When
			// loading ends, the panel is passed false and the categories are shown again.
			fragment.setBottomPanelVisible(loading)
			fragment.updateCategoriesVisibility(!loading)
		}

		private fun onRouteUpdated(
			fragment: OrderPanelFragment,
			pair: Pair<Int, Boolean>?
		) {
			// A null pair becomes (false, 0, false), so missing route data hides the categories
			// rather than keeping old values.
			fragment.updateCategories(
				pair != null, pair?.first ?: 0, pair?.second == true
			)
		}

		private fun onVisibilityChanged(fragment: OrderPanelFragment, enabled: Boolean) {
			fragment.updateOrderViews(enabled)
		}

		private fun onWarningChanged(fragment: OrderPanelFragment, warning: CalculateWarning) {
			fragment.showWarning(warning)
		}

		private fun SnackDatasetBuilder.showCodeSnack(
			fragment: OrderPanelFragment,
			contextHint: Caption.ContextHint
		) {
			// requireContext throws if the fragment is detached. A null provider result leaves the
			// snack message null.
			message = contextHint.textProvider.invoke(fragment.requireContext())?.toString()
			duration = Snackbar.LENGTH_LONG
		}

		private fun SnackDatasetBuilder.showProviderSnack(
			fragment: OrderPanelFragment,
			contextTitle: Caption.ContextTitle
		) {
			message = contextTitle.textProvider.invoke(fragment.requireContext())?.toString()
			duration = Snackbar.LENGTH_LONG
		}

		private fun SnackDatasetBuilder.showMessageSnack(
			sequenceHint: Caption.SequenceHint
		) {
			message = sequenceHint.text?.toString()
			duration = Snackbar.LENGTH_LONG
		}

		private fun AlertDialogBuilder.showPaymentDialog(fragment: OrderPanelFragment) {
			val titleResult = fragment.stringManager.resolve(StringRequest.Resource(StringIds.paymentDialogTitle))
			// Any result other than Text or Chars gives an empty title; the message and button
			// text below follow the same rule.
			title = when (titleResult) {
				is StringResult.Text -> titleResult.value
				is StringResult.Chars -> titleResult.value.toString()
				else -> ""
			}
			val messageResult = fragment.stringManager.resolve(StringRequest.Resource(StringIds.paymentDialogMessage))
			message = when (messageResult) {
				is StringResult.Text -> messageResult.value
				is StringResult.Chars -> messageResult.value.toString()
				else -> ""
			}
			addButtons {
				addButton {
					val textResult = fragment.stringManager.resolve(StringRequest.Resource(StringIds.paymentDialogAction))
					text = when (textResult) {
						is StringResult.Text -> textResult.value
						is StringResult.Chars -> textResult.value.toString()
						else -> ""
					}
					onClick {
						launchOrderFlow(fragment)
					}
				}
				addButton {
					configureButton(fragment, this)
				}
			}
		}

		private fun launchOrderFlow(fragment: OrderPanelFragment) {
			fragment.launch {
				fragment.initOrder()
			}
		}

		private fun openPaymentDeeplink(
			fragment: OrderPanelFragment
		) {
			// Any failure in building or starting the view intent, such as no activity handling
			// the URI, is caught and dropped, so the user sees nothing and the caller is not told.
			with(fragment.requireContext()) {
				runCatching {
					logInfoWithTag("Deeplink", "String: payment")
					startActivity(
						Intent(
							Intent.ACTION_VIEW,
							"payment".toUri()
						)
					)
				}
			}
		}
	}
}
