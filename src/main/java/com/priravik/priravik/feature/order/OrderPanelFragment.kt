/*
 * Drives the order panel that sits under a map: route points, quick addresses, payment method,
 * time, tariff list and the price button that places the order. onAttach registers the result
 * launchers, and onCreateView inflates the binding and calls initViews. initViews runs init(),
 * which builds the lists and subscribes to the view models, then setupPanelLayout(), which adds
 * the map child fragment and reports the free height above the panel to it. Each stream lands in a
 * small onX handler that hands on to a bind or update step, and these steps usually start a short
 * bounds transition before they change visibility. Captions from the view model are sent by type
 * to snackbars, dialogs or Google Pay. Deep-link actions go through processDeepLink, which posts
 * itself again until the panel and its placeholders are ready.
 */
package com.priravik.priravik.feature.order

import app.analytics5.OrderPanelTracker
import app.analytics5.RouteScreenView
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.logging.logInfoWithTag
import app.order.jointtrip.OrderJointTripsViewModel
import app.order.jointtrip.OrderTariffsViewModel
import app.order2.OrderViewModel
import app.ordermap.PositionListener
import app.parameters.IntParameterProvider
import app.payment.PaymentIcons
import app.payment.PaymentMethodUI
import res.R.drawable as DrawableIds
import app.res.StringIds
import app.ui.animateVisibility
import app.ui.commitDialog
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
import dialog2.AlertDialogBuilder
import franchise.banner.FranchiseBannerOrderViewModel
import googlepay.GooglePayManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import brarotor.BraroTorAdapter
import ride.pricing.CalculateWarning
import snack.SnackDatasetBuilder
import ui.binding2.OrderDetailsBinding2
import android.graphics.drawable.Drawable
import androidx.fragment.app.activityViewModels
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.DriverArrivalState
import com.priravik.priravik.struct.OrderTariffsDataset
import com.priravik.priravik.struct.OrderPriravikTariffsDataset
import com.priravik.priravik.struct.TariffCategory
import dialog2.DialogButton
import app.analytics5.OrderPanelAnalytics
import app.vendor.isMainBrand as isMaxim
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.mapping2.toProfile
import com.priravik.priravik.feature.joint_trip.JointTripViewModel
import app.profile2.MandatoryProfileFieldInfo
import app.ui.dpToPixelsInt
import app.ui.ViewExtensions.dpToPixelsInt
import app.ui.setViewTopMargin
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import com.priravik.priravik.struct.IdentityRequirements
import dialog2.DialogButtonsBuilder
import franchise.banner.BannerState
import res.R.id as ViewIds
import orderui.bindActionButton
import panel.PanelDelegate
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import app.address.model.RouteAddress
import image.HeightAnimator
import com.priravik.priravik.struct.DriverArrivalState.ActiveState
import com.priravik.priravik.struct.DriverArrivalState.EmptyState
import com.priravik.priravik.struct.DriverArrivalState.UnknownState
import com.priravik.priravik.struct.DriverArrivalState.VisibleState
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.feature.main.OrderConfirmationV2Coordinator
import brarotor.BraroTorState
import android.view.Gravity
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel
import com.priravik.priravik.feature.route.RoutePointsHelper
import com.priravik.tools.ui.PaddingItemDecoration
import app.decoration.SpacingItemDecoration
import extensions.doOnScrollableChanged
import image.dpToPx
import app.ui.setBottomMargin
import app.ui.setOnDebouncedClickListener
import app.ui.setShimmerPlaceholder
import kotlinx.coroutines.flow.collectLatest
import app.ui.widgets.DebouncedClickListener
import ui.callbacks.ControlPanel
import res.R
import app.vendor.isPriravik as isTaxsee
import com.google.android.material.imageview.ShapeableImageView
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.feature.profile.required.ProfileResultParser
import dialog2.defaultDialog
import app.inputfield.RequiredProfileEvent
import app.inputfield.ProfileFieldMapper
import app.ui.hideKeyboard
import android.text.InputType
import android.view.ViewTreeObserver
import com.google.android.gms.wallet.AutoResolveHelper
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.ui.fragments.EditTextPanel
import dialog2.DialogOptionsBuilder
import dialog2.alertDialog
import kotlinx.coroutines.Dispatchers
import app.language2.getDefaultLocale
import localization.R as LocalizationR
import app.ordermap.OrderMapFragment
import app.vendor.isMainBrand as isCompactFlavor
import app.vendor.isPriravik as isTariffFlavor
import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Option
import com.priravik.priravik.ui.fragments.ServicesDialogFragment
import app.dialog.DialogButtons
import app.order.jointtrip.openJointTripUrl
import app.ui.setVisibleIf
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.wallet.PaymentData
import logging.Logger

/**
 * Hosts the order panel and serves as the callback for the denied-order panel through onResult.
 * All view work reads binding, so no member that touches views may run before onCreateView has
 * assigned it.
 */
class OrderPanelFragment : Hilt_OrderPanelFragment(), DeniedCreateOrderPanel.Callbacks {

	/**
	 * Assigned in onCreateView just before initViews, so init() and everything it sets up can use
	 * it. Reading it earlier throws, because the property is lateinit.
	 */
	internal lateinit var binding: OrderDetailsBinding2

	/**
	 * The launchers are registered in onAttach. Each result goes to its own handler: address
	 * picker to onPointPickerResult, login to onActivityResultConfirmed, options to
	 * onActivityResultRefresh, profile to onProfileResult and identity to onResultShowSnack.
	 */
	private lateinit var addressPickerLauncher: ActivityResultLauncher<Intent>
	internal lateinit var routeLauncher: ActivityResultLauncher<Intent>
	private lateinit var loginLauncher: ActivityResultLauncher<Intent>
	internal lateinit var optionsLauncher: ActivityResultLauncher<Intent>
	private lateinit var profileLauncher: ActivityResultLauncher<Intent>

	private lateinit var identityLauncher: ActivityResultLauncher<Intent>

	/**
	 * setupRecycler creates at most one of these two adapters, chosen by the flavour check, and
	 * the other stays null, so every ?. call on it does nothing. They are fragment fields, so they
	 * outlive a destroyed view and keep their items when the view is rebuilt.
	 */
	private var carriersAdapter: CarriersAdapter? = null
	private var categoriesAdapter: CategoriesAdapter? = null

	/**
	 * Taken from the map fragment in setupPanelLayout. The global layout listener then passes it
	 * the panel's width and the free height above the panel after each layout.
	 */
	private var bottomPanelController: PositionListener? = null

	// Swaps the payment button for the second image while [show] is true.
	private fun showSecondImage(show: Boolean) {
		// A view with alpha 0 still takes touches, so the hidden button is also disabled to keep
		// taps on the invisible control from opening the payment flow.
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
		if (show) {
			binding.thirdImage.alpha = 1F
			binding.thirdActionButton.alpha = 0F
			binding.thirdActionButton.isEnabled = false
			// Shows the shimmer rows that init() inflates into includedOne and hides the real
			// list. In the else branch the two swap back, so exactly one of them is visible at a
			// time.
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

	/**
	 * The agreement text needs both the caller's request and a visible price button. For example,
	 * visible = true while priceButton is GONE still hides it.
	 */
	internal fun updateRentCarAgreement(visible: Boolean) {
		binding.titleText.isVisible = visible && binding.priceButton.isVisible
	}

	/**
	 * Shows or hides the categories container with an animation. Showing it again while it is
	 * already visible returns early, so it does not animate twice or rebind rows. Once shown,
	 * every row of the active adapter is rebound through notifyItemRangeChanged(0, itemCount). A
	 * null adapter gives a count of 0, which rebinds nothing.
	 */
	private fun updateCategoriesVisibility(
		visible: Boolean
	) {
		beginAnimatedTransition()
		if (visible) {
			if (binding.flCategoriesContainer.isVisible) return

			binding.flCategoriesContainer.animateVisibility(true)
			if (buildConfiguration.isPriravik) {
				carriersAdapter?.notifyItemRangeChanged(0, carriersAdapter?.itemCount ?: 0)
			} else {
				categoriesAdapter?.notifyItemRangeChanged(0, categoriesAdapter?.itemCount ?: 0)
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
		// hint marker, while the text shows the address, or the start-address hint while there is none.
		binding.fourthActionButton.setStartIconResource(
			if (hintAddress.isNullOrEmpty()) DrawableIds.address
			else DrawableIds.addressWithHint
		)
		binding.fourthActionButton.setText(if (address.isNullOrEmpty()) getString(StringIds.startAddressHint) else address)
	}

	/**
	 * Fills the payment button from PaymentIcons: the icon resource, and a title resolved through
	 * stringManager.
	 */
	private fun setPaymentMethod(payment: PaymentMethodUI) {
		binding.secondActionButton.setStartIconResource(
			PaymentIcons.iconRes(payment)
		)
		binding.secondActionButton.setText(PaymentIcons.title(payment, stringManager))
		// The method is in: the button takes the placeholder's place.
		showSecondImage(false)
	}

	/**
	 * Reached from detailsViewModel.details through onDetails and updateCounter, and sets the
	 * badge count on the details button.
	 */
	private fun setCounter(counter: Int) {
		binding.firstActionButton.setCount(counter)
	}

	/**
	 * Injected. Beyond logging, this object also takes part in screen actions such as
	 * hideKeyboard, setFlags and hideProgress that several handlers call.
	 */
	@Inject
	lateinit var analytics: RouteScreenView

	/**
	 * viewModels() keys each instance by its class in this fragment's store, so declarations that
	 * share a class get one instance.
	 */
	private val orderViewModel: OrderViewModel by viewModels()
	internal val routeViewModel: OrderRoutePointsViewModel by viewModels()
	internal val jointTripsViewModel: OrderJointTripsViewModel by viewModels()
	internal val tariffsViewModel: OrderTariffsViewModel by viewModels()

	/**
	 * bannerViewModel and accountViewModel have the same class and the same viewModels() key, so
	 * they are one instance. The clicks that go through getPanelViewModel() therefore reach the
	 * object whose state and message init() observes.
	 */
	private val bannerViewModel: FranchiseBannerOrderViewModel by viewModels()

	/**
	 * orderViewModel2 has the same class as viewModel and fragmentViewModel, so all three names
	 * refer to one view model.
	 */
	private val orderViewModel2: OrderPanelViewModel by viewModels()

	private val accountViewModel: FranchiseBannerOrderViewModel by viewModels()

	@Inject
	lateinit var orderPresenter: OrderPanelTracker

	@Inject
	lateinit var analytics2: GooglePayManager

	@Inject
	lateinit var intSystemParameterUseCase: IntParameterProvider

	/**
	 * Feeds the quick-address row, listTwo, which init() sets up. showQuickAddresses(state)
	 * replaces its items each time the route view model emits.
	 */
	private val adapter = BraroTorAdapter(SelectBraroTorReference(this))

	/**
	 * Private helpers that take the fragment as an explicit argument. Because they are declared
	 * inside the class, they can reach its private members such as binding, stringManager and
	 * setPaymentMethod.
	 */
	companion object {

		private fun updateHeaderState(fragment: OrderPanelFragment, businessAccountActive: Boolean) {
			fragment.updateButtonsState(businessAccountActive)
		}

		private fun updateCounter(fragment: OrderPanelFragment, count: Int) {
			fragment.setCounter(count)
		}

		private fun updateHint(fragment: OrderPanelFragment, hint: Pair<String, String>) {
			fragment.setHintText(hint.first, hint.second)
		}

		// Every payment-method change that reaches this helper is logged first and then shown.
		// onSelectedPaymentMethod is the path that uses it, while onPaymentMethod sets the method
		// without logging.
		private fun updatePaymentMethod(fragment: OrderPanelFragment, paymentMethod: PaymentMethodUI) {
			fragment.run {
				analytics.trackPaymentMethodChanged()
				setPaymentMethod(paymentMethod)
			}
		}

		// Ties two views to one loading flag in opposite ways: the bottom group follows loading,
		// and the categories are shown only while it is false.
		private fun onLoadingChanged(fragment: OrderPanelFragment, loading: Boolean) {
			fragment.setBottomPanelVisible(loading)
			fragment.updateCategoriesVisibility(!loading)
		}

		// A null pair hides the joint-trips button and gives it a count of 0 with no animation.
		// For example, (3, true) shows the button with a count of 3 and animates the change.
		private fun onRouteUpdated(
			fragment: OrderPanelFragment,
			pair: Pair<Int, Boolean>?
		) {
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

		// Resolves the caption text with the fragment's context. A null text leaves the snackbar
		// message null, and the duration is always LENGTH_LONG.
		private fun SnackDatasetBuilder.showCodeSnack(
			fragment: OrderPanelFragment,
			contextHint: Caption.ContextHint
		) {
			message = contextHint.text.invoke(fragment.requireContext())?.toString()
			duration = Snackbar.LENGTH_LONG
		}

		private fun SnackDatasetBuilder.showProviderSnack(
			fragment: OrderPanelFragment,
			contextTitle: Caption.ContextTitle
		) {
			message = contextTitle.text.invoke(fragment.requireContext())?.toString()
			duration = Snackbar.LENGTH_LONG
		}

		private fun SnackDatasetBuilder.showMessageSnack(
			sequenceHint: Caption.SequenceHint
		) {
			message = sequenceHint.text?.toString()
			duration = Snackbar.LENGTH_LONG
		}

		// Each text is resolved through stringManager: a Resource gives its value, a Remote gives
		// value.toString(), and any other result gives an empty string. The first button starts
		// order creation, and the second is the OK button, which opens the payment deep link.
		private fun AlertDialogBuilder.showPaymentDialog(fragment: OrderPanelFragment) {
			val titleResult = fragment.stringManager.resolve(StringRequest.ResourceId(StringIds.paymentDialogTitle))
			title = when (titleResult) {
				is StringResult.Resource -> titleResult.value
				is StringResult.Remote -> titleResult.value.toString()
				else -> ""
			}
			val messageResult = fragment.stringManager.resolve(StringRequest.ResourceId(StringIds.paymentDialogMessage))
			message = when (messageResult) {
				is StringResult.Resource -> messageResult.value
				is StringResult.Remote -> messageResult.value.toString()
				else -> ""
			}
			buttons {
				button {
					val textResult = fragment.stringManager.resolve(StringRequest.ResourceId(StringIds.paymentDialogAction))
					text = when (textResult) {
						is StringResult.Resource -> textResult.value
						is StringResult.Remote -> textResult.value.toString()
						else -> ""
					}
					onClick = {
						launchOrderFlow(fragment)
					}
				}
				button {
					configureOkButton(fragment, this)
				}
			}
		}

		// Creates the order through initOrder, which calls createOrder with its default arguments.
		// The instance launchOrderFlow() below instead passes ignoreWarning = true.
		private fun launchOrderFlow(fragment: OrderPanelFragment) {
			fragment.launch {
				fragment.initOrder()
			}
		}

		// The log line is written first. If startActivity throws, for example because no activity
		// handles the intent, runCatching absorbs the failure and nothing else happens.
		private fun openPaymentDeeplink(
			fragment: OrderPanelFragment
		) {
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

        // Passed to AutoResolveHelper in resolveGooglePay. onActivityResult matches the result by
        // the literal 991, so the two values must stay equal.
        private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991

        private fun showSnackFromFragment(fragment: OrderPanelFragment, text: String) {
            fragment.showSnackbar {
                showSnackMessage(text, this)
            }
        }

        // Used by handleAction as a check that always passes, so those deep links wait only on
        // isActive() and on the checks inside each target.
        private fun returnTrue() = true

        private fun showSnackMessage(text: String, dataset: SnackDatasetBuilder) {
            dataset.setMessage(text)
        }

        // Treats the payment shimmer as gone when it is not VISIBLE or is fully transparent, the
        // same test that processDeepLink writes inline.
        private fun isPaymentShimmerHidden(fragment: OrderPanelFragment): Boolean {
            return fragment.binding.secondImage.visibility != View.VISIBLE ||
                    fragment.binding.secondImage.alpha == 0f
        }

        // True only once a payment method is selected and the given placeholder image is out of
        // sight (not VISIBLE, or alpha 0).
        private fun isPlaceholderReady(
            fragment: OrderPanelFragment,
            imageView: ShapeableImageView
        ): Boolean {
            return fragment.viewModel.getSelectedPaymentMethod().value != null &&
                (imageView.visibility != View.VISIBLE || imageView.alpha == 0f)
        }

        // Skips the dialog when the activity is gone or finishing, because the child fragment
        // manager could not show it then. The keyboard is hidden before the dialog is committed.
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
            return fragment.binding.thirdImage.visibility != View.VISIBLE ||
                    fragment.binding.thirdImage.alpha == 0f
        }

        // The message is the alert_message_format string filled with text in the default locale.
        // If the format string fails to resolve, an empty pattern is used, and String.format
        // ignores the extra argument, so the message ends up empty.
        private fun fillDialog(fragment: OrderPanelFragment, text: String, builder: AlertDialogBuilder) {
            builder.setTitle(
                (fragment.stringManager.resolve(
                    StringRequest.ResourceId(LocalizationR.string.alert_title)
                ).let { result ->
                    when (result) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value?.toString().orEmpty()
                        else -> ""
                    }
                }))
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
            builder.setMessage(formatted)
            builder.configureOptions {
                configureOptions(fragment, this)
            }
            builder.configureButtons {
                configureButtons(fragment, this)
            }
        }

        // The dialog cannot be cancelled by the user. If it is cancelled another way, the panel
        // flags are cleared through resetPanel.
        private fun configureOptions(fragment: OrderPanelFragment, optionsDialogBuilder: DialogOptionsBuilder) {
            optionsDialogBuilder.setCancelable(false)
            optionsDialogBuilder.onCancel {
                resetPanel(fragment)
            }
        }

        // Uses processDeepLink's default retry delay of 1000 ms.
        private fun showDialogWithCallback(fragment: OrderPanelFragment, text: String, uri: Uri?, action: () -> Boolean) {
            fragment.processDeepLink(text, uri, action)
        }

        private fun resetPanel(fragment: OrderPanelFragment) {
            fragment.analytics.setFlags(false, false)
        }

        // The primary button runs the initial load job, and the secondary button reloads the
        // current order.
        private fun configureButtons(fragment: OrderPanelFragment, buttonsDialogBuilder: DialogButtonsBuilder) {
            val primaryText = fragment.stringManager.resolve(
                StringRequest.ResourceId(LocalizationR.string.alert_primary_button)
            ).let { result ->
                    when (result) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value?.toString().orEmpty()
                        else -> ""
                    }
                }
            buttonsDialogBuilder.addButton(primaryText) {
                fragment.launchInitialLoad()
            }
            val secondaryText = fragment.stringManager.resolve(
                StringRequest.ResourceId(LocalizationR.string.alert_secondary_button)
            ).let { result ->
            when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value?.toString().orEmpty()
                else -> ""
            }
            }
            buttonsDialogBuilder.secondary(secondaryText) {
                fragment.reloadOrder()
            }
        }


        // Opens the "addbankcard" URI as a view intent. As in openPaymentDeeplink, a failure to
        // start it is absorbed after the log line.
        private fun addBankCard(fragment: OrderPanelFragment) {
            val context = fragment.requireContext()
            runCatching {
                context.logInfoWithTag("Deeplink", "String: " + "addbankcard")
                context.startActivity(
                    Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("addbankcard")
                    )
                )
            }
        }

        // The button is labelled with the "ok" string, but tapping it opens the payment deep link
        // rather than only closing the dialog.
        private fun configureOkButton(
            fragment: OrderPanelFragment,
            button: DialogButton
        ) {

            with(fragment.stringManager.resolve(StringRequest.ResourceId(StringIds.ok))) {
                button.text = when (this) {
                    is StringResult.Resource -> value
                    is StringResult.Remote -> value.toString()
                    else -> ""
                }
            }
            button.onClick = {
                openPaymentDeeplink(fragment)
            }
        }

        private fun applyProgressState(fragment: OrderPanelFragment, isActive: Boolean) =
            fragment.updateProgressState(isActive)

        private fun applyHeaderState(fragment: OrderPanelFragment, isActive: Boolean) =
            fragment.updateHeaderState(isActive)

	}

    /**
     * An alias of tariffsViewModel, read by the list slide-in checks and by getThirdViewModel.
     */
    private val thirdViewModel get() = tariffsViewModel

    /**
     * Uses stringManager.get, while most builders here use resolve. Results other than Resource or
     * Remote still give an empty label.
     */
    private fun setupDialogButton(button: DialogButton) {
        val result = stringManager.get(StringRequest.ResourceId(StringIds.buttonLabel))
        button.text = (
            when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        )
        button.style = DialogButtons.DialogButton.ButtonStyle.AccentButtonStyle
    }

    private fun onProgressVisibilityChanged(visible: Boolean) {
        setProgressVisible(visible)
    }

    /**
     * The slide-in runs only when the adapter exists and is still empty while the shimmer shows,
     * which is the first fill. A null adapter gives a null itemCount, which is not 0, so it skips
     * the animation.
     */
    private fun bindOrderState(state: OrderTariffsDataset?) {
        beginAnimatedTransition()
        // Slide the list in when it is filled for the first time while the shimmer is shown
        if (categoriesAdapter?.itemCount == 0 && thirdViewModel.shimmerVisible.value == true) {
            // The running animation is cancelled first, so it cannot overwrite the start values.
            // The list then starts 64dp to the right and transparent, and settles at 0 over 400
            // ms.
            binding.listOne.animate().cancel()
            binding.listOne.alpha = 0f
            binding.listOne.translationX = dpToPixelsInt(
                requireContext(),
                64
            ).toFloat()
            binding.listOne.animate()
                .alpha(1f).translationX(0f).setDuration(400L)
                .start()
        }

        val tariffs = state?.categories
        // A null state clears the list to an empty mutable list and selects nothing.
        categoriesAdapter?.setCategories(tariffs?.toMutableList() ?: mutableListOf())
        categoriesAdapter?.setSelection(state?.selectedCategory, state?.selectedTariffsIds ?: arrayListOf())
        val category = state?.selectedCategory
        if (state == null || category == null) {
            binding.thirdActionButton.setStartIcon(null as Drawable?)
            binding.thirdActionButton.setText(getString(StringIds.defaultTariffTitle))
        } else {
            binding.thirdActionButton
                .setStartIconResource(TariffCategory.getCategoryIcon(context, category.code, isMaxim(buildConfiguration)))
            binding.thirdActionButton.setText(
                state.title
                    ?: getString(StringIds.defaultTariffTitle)
            )
            // The badge counts selected tariffs only when there are more than one. For example,
            // [5] gives 0, which shows no number, and [5, 7] gives 2.
            binding.thirdActionButton
                .setCount(state.selectedTariffsIds?.takeIf { it.size > 1 }?.size ?: 0)
        }
        // Delayed by 500 ms so the scroll starts after the 400 ms slide-in.
        // scrollToSelectedCategory checks again that the view still exists.
        binding.listOne.postDelayed(
            { scrollToSelectedCategory() }, 500L
        )
    }

    /**
     * The snackbar action is the localized action label, and tapping it goes to
     * viewModel.onSnackActionClick.
     */
    private fun setupOptionsSnack(caption: Caption.SequenceWithCount, snack: SnackDatasetBuilder) {
        val text = caption.text
        snack.message(text?.toString())
        val result = stringManager.get(StringRequest.ResourceId(StringIds.actionLabel))
        snack.action(
            when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        ) {
            viewModel.onSnackActionClick()
        }
    }

    /**
     * Called for every item of viewModel.priceUpdates. The current order state is logged, and then
     * the button leaves its loading text.
     */
    private fun onCalculateDatasetChanged(dataset: CalculateDataset?) {
        analytics.onCalculated(viewModel.orderState.current)
        updateOrderSummary(dataset)
    }

    // Scrolls the categories list to the selected item once the list is shown
    private fun scrollToSelectedCategory() {
        // The posted call can run after the view is destroyed or the list is hidden, so both are
        // checked first. An index below zero means nothing is selected, and no scroll happens.
        if (isViewActive()) {
            if (binding.listOne.isVisible) {
                analytics.hideProgress()
                categoriesAdapter?.let { adapter ->
                    adapter.getSelectedCategoryIndex().takeIf { it >= 0 }?.let { position ->
                        binding.listOne.smoothScrollToPosition(position)
                    }
                }
            }
        }
    }

    private fun setupInfoSnack(snack: SnackDatasetBuilder) {
        val result = stringManager.get(StringRequest.ResourceId(StringIds.infoMessage))
        snack.message(
            when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        )
        snack.duration(0)
    }

    private fun onDriverArrivalStateChanged(state: DriverArrivalState) {
        handlePanelState(state)
    }

    /**
     * The same slide-in rule as bindOrderState, applied to the carriers adapter.
     */
    private fun bindServices(state: OrderPriravikTariffsDataset?) {
        beginAnimatedTransition()
        // Slide the list in when it is filled for the first time while the shimmer is shown
        if (carriersAdapter?.itemCount == 0 && thirdViewModel.shimmerVisible.value == true) {
            binding.listOne.animate().cancel()
            binding.listOne.alpha = 0f
            binding.listOne.translationX = dpToPixelsInt(
                requireContext(),
                64
            ).toFloat()
            binding.listOne.animate()
                .alpha(1f).translationX(0f).setDuration(400L)
                .start()
        }

        val orderTariffs = state?.tariffs
        // A null state gives an empty tariff list. The second argument to setTariffs is always
        // true here.
        carriersAdapter?.setTariffs(orderTariffs?.toMutableList() ?: mutableListOf(), true)
        carriersAdapter?.setSelection(state?.selectedTariff, state?.selectedCarrier)
        val tariff = state?.selectedTariff

        if (state == null || tariff == null) {
            binding.thirdActionButton.setStartIcon(null as Drawable?)
            binding.thirdActionButton.setText(getString(StringIds.defaultTariffTitle))
        } else {
            // The tariff button shows the tariff's vehicle icon and the selected carrier's name. A
            // null or empty name falls back to the default title. The count is always cleared,
            // because this flavour has no multi-selection badge.
            binding.thirdActionButton.setStartIconResource(tariff.getVehicleType())
            binding.thirdActionButton.setText(
                state.selectedCarrier?.name?.takeIf { !it.isEmpty() }
                    ?: getString(StringIds.defaultTariffTitle)
            )
            binding.thirdActionButton.setCount(0)
        }
        binding.listOne.postDelayed(
            { scrollToSelectedOption() }, 500L
        )
    }

    /**
     * The caption's text is resolved with the fragment's context, and a null text leaves the
     * message null.
     */
    private fun setupAlertSnack(caption: Caption.ContextCaption, snack: SnackDatasetBuilder) {
        val text = caption.text(requireContext())
        snack.message(text?.toString())
        snack.duration(0)
    }

    /**
     * Every caption is logged before it is sent on. PlainText and BlankText choose different
     * showConfirmDialog overloads by their type. ContextLabel, ClearText and IntegerValue go to
     * empty handlers, and ResetText and HiddenText are dropped in place, so these five show
     * nothing.
     */
    private fun onCaptionChanged(caption: Caption) {
        analytics.showOrderInfo(caption)
        when (caption) {
            is Caption.ContextCaption -> showAlertSnack(caption)
            is Caption.PlainText -> showConfirmDialog(caption)
            is Caption.TripleText -> resolveGooglePay(caption)
            is Caption.ContextSubtitle -> showInfoDialog(caption)
            is Caption.ContextLabel -> handleContextLabel(caption)
            is Caption.ClearText -> handleClearText(caption)
            is Caption.IntegerValue -> handleIntegerValue(caption)
            is Caption.IntegerHint -> handleDeniedStatus(caption)
            is Caption.ContextMessage -> showSnackForItem(caption)
            is Caption.NoText -> showDefaultDialog()
            is Caption.ContextTitle -> showDriverSnack(caption)
            is Caption.SequenceValue -> showEditTextDialog(caption)
            is Caption.ServiceOptions -> showServicesDialog(caption)
            is Caption.SequenceHint -> handleMessage(caption)
            is Caption.ContextHint -> showTariffSnack(caption)
            is Caption.BlankText -> showConfirmDialog(caption)
            is Caption.SequenceWithCount -> handleOptionResult(caption)
            is Caption.ResetText, is Caption.HiddenText -> {}
        }
    }

    // Scrolls the options list to the selected item once the list is shown
    private fun scrollToSelectedOption() {
        if (isViewActive()) {
            if (binding.listOne.isVisible) {
                analytics.hideProgress()
                carriersAdapter?.let { adapter ->
                    adapter.selectedPosition().takeIf { it >= 0 }?.let { position ->
                        binding.listOne.smoothScrollToPosition(position)
                    }
                }
            }
        }
    }

    /**
     * The title comes from dialogTitle and the message is the caption's text. The positive button
     * places the order while ignoring the warning.
     */
    private fun setupPlainTextDialog(caption: Caption.PlainText, dialog: AlertDialogBuilder) {
        val result = stringManager.get(StringRequest.ResourceId(StringIds.dialogTitle))
        dialog.title(
            when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        )
        dialog.message(caption.text.toString())
        dialog.buttons { addWarningButtons(this) }
    }

    /**
     * The status is logged only when the button is enabled. Its count and animation state are set
     * even while it is hidden, so it shows current values when it appears.
     */
    private fun updateCategories(enabled: Boolean, count: Int, showAnimation: Boolean) {
        if (enabled) {
            analytics.setStatus(count)
        }
        beginAnimatedTransition()
        binding.jointTripsButton.setVisible(enabled)
        binding.jointTripsButton.setState(
            count,
            showAnimation
        )
    }

    private lateinit var shareViewModel: Lazy<*>

    @JvmName("panelBannerViewModel") private fun getBannerViewModel(): FranchiseBannerOrderViewModel = bannerViewModel

    private fun getPanelViewModel(): FranchiseBannerOrderViewModel = accountViewModel

    private var panelDelegate: PanelDelegate? = null

    /**
     * The negative button only closes the dialog. The positive button triggers the route start's
     * comment click through resetRoutePoint.
     */
    private fun addPrimaryButtons(builder: DialogButtonsBuilder) {
        builder.negativeButton(
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.captionDismissButton))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            },
        )
        builder.positiveButton(
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.captionActionButton))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            },
        ) {
            resetRoutePoint()
        }
    }

    /**
     * The overload used by showInfoDialog: the caption text is resolved with the context and shown
     * with the dismiss and action buttons.
     */
    private fun showDefaultDialog(state: Caption.ContextSubtitle, dialog: AlertDialogBuilder) {
        dialog.setMessage(state.text.invoke(requireContext()).toString())
        dialog.buttons {
            addPrimaryButtons(this)
        }
    }

    /**
     * buildRetrySnack and buildErrorSnack set the same snackMessage text and the same duration.
     * handleDeniedStatus chooses between them by status.
     */
    private fun buildRetrySnack(data: SnackDatasetBuilder) {
        data.setMessage(
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.snackMessage))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            },
        )
        data.setDuration(0)
    }

    private fun buildErrorSnack(data: SnackDatasetBuilder) {
        data.setMessage(
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.snackMessage))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            },
        )
        data.setDuration(0)
    }

    private fun showMessageSnack(state: Caption.ContextMessage, data: SnackDatasetBuilder) {
        val caption = state.text.invoke(requireContext())
        data.setMessage(caption?.toString())
        data.setDuration(0)
    }

    /**
     * The positive button goes to the instance launchOrderFlow(), which creates the order with
     * ignoreWarning = true, so the warning just shown does not block it again.
     */
    private fun addWarningButtons(builder: DialogButtonsBuilder) {
        builder.negativeButton(
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.warningDismissButton))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            },
        )
        builder.positiveButton(
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.warningConfirmButton))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            },
        ) {
            launchOrderFlow()
        }
    }

    /**
     * A null warning is passed on to bindActionButton as is. The three click handlers only log to
     * analytics.
     */
    private fun showWarning(message: CalculateWarning?) {
        beginAnimatedTransition()
        val button = binding.bWarning

        button.bindActionButton(
            activity = requireActivity(),
            warning = message,
            onPrimaryClick = { onWarningPrimary() },
            onSecondaryClick = { onWarningSecondary() },
            onTertiaryClick = { onWarningTertiary() }
        )
    }

    /**
     * Used after the user has confirmed a warning. isScheduleConfirmed stays false, and
     * ignoreWarning = true lets the order go through despite the warning.
     */
    private fun launchOrderFlow() {
        launch {
            viewModel.createOrder(isScheduleConfirmed = false, ignoreWarning = true)
        }
    }

    private fun onWarningPrimary() {
        analytics.trackWarningPrimary()
    }

    private fun onWarningSecondary() {
        analytics.trackWarningSecondary()
    }

    private fun onWarningTertiary() {
        analytics.trackWarningTertiary()
    }

    private fun beginAnimatedTransition() {
        // The transition is scoped to the root's parent. With no parent, let does nothing, and any
        // exception is absorbed. The price button and transitionExcludedView are excluded, so they
        // change at once while other views move over 150 ms.
        runCatching {
            (binding.root.parent as? ViewGroup)?.let { parent ->
                val transition: androidx.transition.Transition = androidx.transition.ChangeBounds()
                transition.setDuration(150L)
                transition.excludeTarget(binding.priceButton, true)
                transition.excludeTarget(ViewIds.transitionExcludedView, true)

                // A bounds change still running ends first: begun over it, the new transition takes
                // the bounds that are part-way as its end and cancels the running one there.
                androidx.transition.TransitionManager.endTransitions(parent)
                androidx.transition.TransitionManager.beginDelayedTransition(parent, transition)
            }
        }
    }

    /**
     * Signed-in users create the order directly. Everyone else is sent to login, and a successful
     * login result reloads the order through onActivityResultConfirmed.
     */
    private fun createOrderOrGoToLogin() {
        // A null authorized value counts as false, so the user is sent to login instead of creating
        // an order.
        val authorized = viewModel.authorized.value ?: false
        if (authorized) {
            analytics.trackCreateOrderAttempt(true)
            launch {
                viewModel.createOrder()
            }
        } else {
            analytics.showSearch()
            loginLauncher?.launch(
                LoginActivity.createIntent(
                    requireActivity(),
                ),
            )
        }
    }

    /**
     * The top margin is 16dp only when actions are shown and the new design is on, and 4dp
     * otherwise. For example, hideActions = false with the new design off gives 4dp.
     */
    private fun updateFrameInsets(hideActions: Boolean) {
        binding.frameTwo.setViewTopMargin(
            requireContext().dpToPixelsInt(if (!hideActions && isNewDesignEnabled()) 16 else 4),
        )
    }

    /**
     * DISMISS plays the banner's own exit animation, while HIDE removes it at once through
     * hideFranchiseBanner.
     */
    private fun handleBannerState(state: BannerState) {
        when (state) {
            BannerState.SHOW -> showFranchiseBanner()
            BannerState.HIDE -> hideFranchiseBanner()
            BannerState.DISMISS -> binding.franchiseBanner.animateOut()
        }
    }

    // Deferred to the next frame so navigation runs after the current layout pass.
    private fun postNavigateOnReady() {
        binding.contentLayout.post { navigateOnReady() }
    }

    /**
     * The post can run after the fragment becomes inactive, so the check stops navigation from an
     * inactive fragment.
     */
    private fun navigateOnReady() {
        if (!isActive()) return

        analytics.trackReady()
        findNavController().navigate(
            ViewIds.orderReadyDestination,
        )
    }

    /**
     * getPanelViewModel() returns accountViewModel, the same instance as bannerViewModel, so
     * emitLink acts on the view model whose message init() observes.
     */
    private fun onRetryClicked(it: View) {
        getPanelViewModel().emitLink()
    }

    private fun onSecondRetryClicked(it: View) {
        getPanelViewModel().dismiss()
    }

    private fun resetRoutePoint() {
        binding.routeStart.clickVisibleComment()
    }

    /**
     * When a bank card is required, the stricter identity screen opens. Otherwise the CPF screen
     * opens, with skipping allowed only when the requirements say so. Null requirements mean no
     * skip. The result goes to onResultShowSnack.
     */
    private fun handleCpfResult(requirements: IdentityRequirements?) {
        identityLauncher?.launch(
            if (requirements != null && requirements.bankCardRequired == true) {
                ConfirmIdentityActivity.createIntent(requireContext(), requirements)
            } else {
                CPFActivity.Companion.createIntent(requireContext(), requirements?.allowSkipRequiredInfo ?: false)
            },
        )
    }

    /**
     * Non-null is a precondition: the !! runs before runCatching, so only the log and
     * startActivity failures are absorbed.
     */
    private fun openDeeplink(actionLink: String?) {
        val context = requireContext()
        val link = actionLink!!
        runCatching {
            context.logInfoWithTag("Deeplink", "String: $link")
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
    }

    /**
     * Null info opens the screen with info = null. Non-null info is mapped through
     * ProfileFieldMapper first. The result goes to onProfileResult.
     */
    private fun openRequiredProfile(requiredProfile: MandatoryProfileFieldInfo?) {
        profileLauncher?.launch(
            RequiredProfileActivity.createIntent(
                requireContext(),
                info = requiredProfile?.let(ProfileFieldMapper::map),
            )
        )
    }

    /**
     * Skipped while the panel is in UnknownState, which is when handlePanelState slides the panel
     * out. On first display the banner starts 256dp lower and transparent. It then rises into
     * place over 250 ms after a 500 ms delay, which follows the panel's own 350 ms delayed
     * fade-in.
     */
    private fun showFranchiseBanner() {
        if (viewModel.screenState.value == DriverArrivalState.UnknownState) return

        binding.franchiseBanner.animate().cancel()
        if (binding.franchiseBanner.visibility != View.VISIBLE) {
            binding.franchiseBanner.translationY = requireContext().dpToPixelsInt(256).toFloat()
            binding.franchiseBanner.alpha = 0f
            binding.franchiseBanner.visibility = View.VISIBLE
        }

        binding.franchiseBanner.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(250L)
            .setStartDelay(500L)
            .start()
    }

    /**
     * VisibleState fades and slides the panel back to rest. UnknownState sends it down by its
     * height plus its bottom margin. For example, 600px high with a 24px margin moves it 624px,
     * and the banner is hidden as that animation starts.
     */
    private fun handlePanelState(driverArrivalState: DriverArrivalState) {
        if (driverArrivalState is VisibleState) {
            binding.contentLayout.animate().cancel()
            binding.contentLayout.animate()
                .setInterpolator(LinearOutSlowInInterpolator())
                .setStartDelay(350L)
                .setDuration(250L)
                .alpha(1f)
                .translationY(0f)
                .withStartAction(null)
                .start()
        } else if (driverArrivalState is UnknownState) {
            binding.contentLayout.animate().cancel()
            // Slide the panel fully below the screen edge, including its bottom margin
            binding.contentLayout.animate()
                .setInterpolator(FastOutLinearInInterpolator())
                .setStartDelay(0L)
                .setDuration(250L)
                .alpha(0f)
                .translationY(
                    binding.contentLayout.measuredHeight.toFloat() + ((binding.contentLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                )
                .withStartAction { hideFranchiseBanner() }
                .start()
        }
        // Only non-active states are reported to analytics, and EmptyState also clears the
        // selected position to -1. The coordinator activity is told about every state.
        if (driverArrivalState !is ActiveState) {
            if (driverArrivalState == EmptyState) {
                analytics.setSelectedPosition(-1)
            }
            analytics.onPanelStateChanged()
        }
        (activity as? OrderConfirmationV2Coordinator)?.onStateChanged(driverArrivalState)
    }

    /**
     * Any non-zero value turns the new design on. A missing parameter falls back to 0, which means
     * off.
     */
    private fun getIsNewDesignEnabled(): Boolean {
        return getIntSystemParameterUseCase.getInt("NEW_DESIGN_ORDER_SCREEN", 0) != 0
    }

    /**
     * A picked point is applied only once the fragment is resumed, because results arrive before
     * the fragment resumes. A cancelled or failed pick resets the new-mark flag instead.
     */
    private fun onPointPickerResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            runWhenResumed { applyPickedPoint(result) }
            return
        }
        panelAnalytics.resetNewMarkFlag()
    }

    /**
     * While loading, the placeholder row replaces the list and the row still expands. An empty
     * result that is not loading collapses the row. For example, 3 addresses that are not loading
     * are logged as 3 and shown.
     */
    private fun showQuickAddresses(state: BraroTorState) {
        binding.includedTwo.root.isVisible = state.isLoading
        binding.listTwo.isVisible = !state.isLoading
        adapter.setItems(state.addresses)
        if (state.addresses.isEmpty() && !state.isLoading) {
            hideQuickAddresses()
        } else {
            analytics.onQuickAddressesShown(state.addresses.size)
            showQuickAddresses()
        }
    }

    /**
     * A missing "point" extra gives -1, which applies nothing and only resets the new-mark flag. A
     * missing single_address_selection counts as true. The address extras may be null and are
     * passed on to the route view model as they are.
     */
    private fun applyPickedPoint(result: ActivityResult) {
        val address = result.data?.getParcelableExtra<RouteAddress>("address")
        val secondAddress = result.data?.getParcelableExtra<RouteAddress>("second_address")
        val servicePoint = result.data?.getParcelableExtra<ServiceRoutePoint>("service_point")
        val pointIndex = result.data?.getIntExtra("point", -1) ?: -1
        val singleAddressSelection = result.data?.getBooleanExtra("single_address_selection", true) ?: true
        val points = orderScreenViewModel.routeState.points
        if (pointIndex >= 0) {
            launch {
                routeViewModel.setPointAddress(points, pointIndex, address, secondAddress, servicePoint, singleAddressSelection)
            }
            return
        }
        panelAnalytics.resetNewMarkFlag()
    }

    /**
     * Besides hiding the banner, this puts alpha and translation back to their resting values, so
     * a later DISMISS or show starts from a known position.
     */
    private fun hideFranchiseBanner() {
        binding.franchiseBanner.animate().cancel()
        binding.franchiseBanner.isVisible = false
        binding.franchiseBanner.alpha = 1f
        binding.franchiseBanner.translationY = 0f
    }

    /**
     * The result of the second address picker. Only RESULT_OK data is applied, and only after the
     * fragment resumes.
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

    /**
     * Does nothing when the row is already hidden. Otherwise it shrinks from 40dp to 0 over 150 ms
     * and becomes GONE at the end, which is the opposite of showQuickAddresses().
     */
    private fun hideQuickAddresses() {
        binding.flQuickAddresses.takeIf { it.isVisible }?.let {
            HeightAnimator.animateHeight(
                binding.flQuickAddresses,
                requireContext().dpToPixelsInt(40),
                0,
                150L,
                onEnd = { binding.flQuickAddresses.isVisible = false }
            ).start()
        }
    }

    /**
     * The login result. On success the current order is reloaded with the new session, and any
     * other result leaves the panel as it is.
     */
    private fun onActivityResultConfirmed(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            launch {
                viewModel.loadCurrentOrder(requireContext())
            }
        }
    }

	private var intentLauncher: ActivityResultLauncher<Intent>? = null

	private var activityLauncher: ActivityResultLauncher<Intent>? = null

	/**
	 * The main view model. getViewModel, orderFragmentViewModel, fragmentViewModel,
	 * orderViewModel2 and the aliases near the end of the class all reach this one instance.
	 */
	internal val viewModel: OrderPanelViewModel by viewModels()

	private fun getViewModel(): OrderPanelViewModel = viewModel

	internal val orderFragmentViewModel: OrderPanelViewModel get() = viewModel

	// Called by the main screen when another tab is picked.
	fun resetPanel() = analytics.setFlags(false, false)

	/**
	 * Supplies the panel state, mode, location loading and map-expanded flags that init()
	 * observes.
	 */
	private val panelViewModel: PanelViewModel by viewModels()


	// Sets up the panel views and subscribes to the view models.
	private fun init() {
		(requireActivity() as? ControlPanel)?.apply {
			// The host's control panel starts disabled with zero progress, and onPanelState
			// enables it once panelState emits true.
			setEnabled(false)
			setProgress(0f)
		}
		with(binding) {
			// Each route point view starts a bounds transition before its layout changes, so the
			// panel's height changes animate.
			routeStart.setPreLayoutChangesListener { onFromPointPreLayout() }
			routeEnd.setPreLayoutChangesListener { onToPointPreLayout() }

			// Keeps no spare views of type 0 in the pool, so each category row is created fresh
			// rather than taken from the pool.
			listOne.recycledViewPool.setMaxRecycledViews(0, 0)
			// setupRecycler must run before the layout manager is set. It also creates the
			// flavour's adapter, which the checks below read.
			setupRecycler(listOne)
			listOne.setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false))
			listOne.addItemDecoration(PaddingItemDecoration(1, requireContext().dpToPx(16), requireContext().dpToPx(16)))
			// Flips the fading edge each time the list switches between fitting and overflowing.
			listOne.doOnScrollableChanged { onCategoriesScrollableChanged(it) }

			listTwo.adapter = adapter
			listTwo.setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false))
			listTwo.addItemDecoration(PaddingItemDecoration(1, requireContext().dpToPx(16), requireContext().dpToPx(16)))
			listTwo.addItemDecoration(SpacingItemDecoration(requireContext().dpToPx(16), Gravity.END))
			// The new design uses a 24dp top margin and no bottom margin. The older layout uses
			// 16dp on top and 12dp below.
			val topMarginDp = if (isNewDesignEnabled()) 24 else 16
			flContainer.setViewTopMargin(requireContext().dpToPx(topMarginDp))
			val bottomMarginDp = if (isNewDesignEnabled()) 0 else 12
			flContainer.setBottomMargin(requireContext().dpToPx(bottomMarginDp))

			includedOne.root.inflatePlaceholders(3, 5, includedOne.container)
			includedOne.container.setOrientation(0)
			includedTwo.root.inflatePlaceholders(7, 3, includedTwo.container)
			includedTwo.container.setOrientation(0)

			// After the view is rebuilt, the kept adapter may already hold items. In that case the
			// shimmer is turned off at once instead of waiting for the next load.
			if (isTaxsee(buildConfiguration)) {
				if ((carriersAdapter?.itemCount ?: 0) > 0) {
					updateProgressState(false)
				}
			} else {
				if ((categoriesAdapter?.itemCount ?: 0) > 0) {
					updateProgressState(false)
				}
			}
			secondImage.setShimmerPlaceholder(requireContext())
			thirdImage.setShimmerPlaceholder(requireContext())
			firstImage.setShimmerPlaceholder(requireContext())

			// The four panel buttons use debounced listeners, so rapid taps do not start the same
			// action twice.
			secondActionButton.setOnDebouncedClickListener { onPaymentButtonClick(it) }

			bTime.setOnDebouncedClickListener { onTimeButtonClick(it) }

			thirdActionButton.setOnDebouncedClickListener { onTariffButtonClick(it) }

			firstActionButton.setOnDebouncedClickListener { onDetailsButtonClick(it) }
		}
		viewModel.message.observe(viewLifecycleOwner) { onMessage(it) }

		// distinctUntilChanged stops the same method, sent again, from being logged and set a
		// second time.
		viewModel.selectedPaymentMethod.distinctUntilChanged().observe(viewLifecycleOwner) { onSelectedPaymentMethod(it) }

		viewModel.hint.observe(viewLifecycleOwner) { onHint(it) }

		// Gets addressPickerLauncher, which onAttach has already registered, and sends the route
		// point events below to analytics.
		RoutePointsHelper.setupPointViews(
			requireActivity(),
			stringManager,
			this,
			this,
			childFragmentManager,
			addressPickerLauncher,
			binding.routeStart,
			binding.routeEnd,
			binding.card,
			routeViewModel,
			"button",
			object : RoutePointsHelper.RoutePointListener {
				override fun onSearchRequested() {
					panelAnalytics.trackAddPoint()
				}

				override fun onPointChanged(point: Int) {
					analytics.showCount(point)
				}

				override fun onPointSelected(point: Int) {
					analytics.selectTab(point)
				}

				override fun onEnabledChanged(fromListScopeOrDeeplink: Boolean) {
					panelAnalytics.trackEditMode(fromListScopeOrDeeplink)
				}

				// Passes the address of every route point, plus the index and request id, so the
				// edit screen can show the whole route.
				override fun openEditPointScreen(
					pointIndex: Int,
					requestId: String?
				) {
					analytics.showRouteOptions(
						viewModel.dataProvider.points
							.map { it.address },
						pointIndex,
						requestId
					)
				}

				override fun onDismiss() {
					analytics.showAddress()
				}

				override fun onClearRequested() {
					analytics.showLoader()
				}

				override fun changePointComment(
					pointIndex: Int,
					comment: String
				) {
					analytics.showMessage(comment)
				}

				// Sends the final list of addresses and the active point, tagged with this
				// fragment's name.
				override fun onDone() {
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
			titleText.setText(R.string.rent_car_agreement)
			priceButton.setHighlighted(false)
			priceButton.setCallbacks(
				object : PriceTextAccentButton.PriceActionCallbacks {
					// A denied order opens the denied panel with the region message instead of
					// creating the order. Otherwise the order is created, or login opens.
					override fun onPrimaryAction() {
						analytics.reset()
						if (viewModel.orderDenied.value == true) {
							analytics.onRefresh()
							onFlowAction(OrderPanelViewModel.DeniedOrderReason.DeniedInAuthCity)
							return
						}
						createOrderOrGoToLogin()
					}

					override fun onAlternateAction() {
						analytics.finishScreen()
						viewModel.price.value?.let { datasetHolder ->
							if (!binding.priceButton.isPlaceholderVisible() && datasetHolder.priceDetails.isNotEmpty()) {
								PriceDetailsPanel.newInstance(
									OrderPanelFragmentPriceCallbacks(this@OrderPanelFragment),
									getString(R.string.price_details),
									analytics.getRouteTitle()
								).showDialog(childFragmentManager, "price_details")
							}
						}
					}
				}
			)
		}
		viewModel.orderDenied.distinctUntilChanged().observe(viewLifecycleOwner) { onOrderDenied(it) }

		viewModel.deniedOrderReason.observe(viewLifecycleOwner) { onDeniedOrderReason(it) }

		with(binding) {
			// Clicks within 1000 ms of the last one are dropped. Each accepted click runs
			// OrderButtonClickCoroutine in the fragment's scope.
			priceButton.setButtonClickListener(
				object : DebouncedClickListener(1000L) {
					override fun handleClick(view: View) {
						this@OrderPanelFragment.launch { onOrderButtonClick() }
					}
				}
			)
			// With no movement method, the text does not handle link taps itself, and the whole
			// text goes to the debounced click listener.
			titleText.movementMethod = null
			titleText.setOnDebouncedClickListener { onRentCarAgreementClick(it) }
		}
		// From here on, detailsViewModel, calculateViewModel and activityViewModel are aliases of
		// viewModel, and optionsViewModel is an alias of tariffsViewModel.
		detailsViewModel.details.observe(viewLifecycleOwner, ::onDetails)
		panelViewModel.panelState.distinctUntilChanged().observe(viewLifecycleOwner) { onPanelState(it) }
		panelViewModel.panelMode.distinctUntilChanged().observe(viewLifecycleOwner) { onPanelMode(it) }
		panelViewModel.locationLoading.distinctUntilChanged().observe(viewLifecycleOwner) { onLocationLoading(it) }
		viewModel.authorized.distinctUntilChanged().observe(viewLifecycleOwner) { onAuthorized(it) }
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
		bannerViewModel.state.observe(viewLifecycleOwner) { onBannerState(it) }
		bannerViewModel.message.observe(viewLifecycleOwner) { onBannerText(it) }
		with(binding) {
			franchiseBanner.setOnClickListener { onBannerClick(it) }
			franchiseBanner.setOnCloseClickListener { onBannerCloseClick(it) }
		}
		routeViewModel.routeEditing.observe(viewLifecycleOwner) { onRouteEditing(it) }
		// flowWithLifecycle collects only while the view is at least STARTED and stops below that.
		// The activity events use collectLatest, so a new state cancels the handling of the
		// previous one.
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

    /**
     * The options screen's result. On success it waits for the pinned section before reloading
     * with true, and other results change nothing.
     */
    private fun onActivityResultRefresh(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            launch {
                orderViewModel2.awaitForPinnedSection()
                orderViewModel2.getLoadData(true)
            }
        }
    }

    /**
     * Any event other than EXIT continues the flow: with the privacy flag set the data loads, and
     * otherwise the profile step is asked for again. EXIT resets the screen.
     */
    private fun onProfileResult(it: ActivityResult) {
        val event = ProfileResultParser.parseResult(it.data?.extras)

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

    /**
     * Remaining time and distance default to 0 without a dataset. The price shows only when an
     * order is not being created and the dataset has a price. A missing title falls back to
     * price_title_default, and details show only when non-empty.
     */
    private fun updatePrice(dataset: CalculateDataset?) {
        binding.routeEnd.setRemainingTrip(dataset?.timeToArrival ?: 0, dataset?.orderDistance ?: 0f)
        if (orderViewModel2.isOrderCreating().value != true && dataset?.hasPrice == true) {
            binding.priceButton.setPriceVisible(true)
            if (dataset != null) {
                binding.priceButton.setPriceTitleText(dataset.priceTitle ?: getString(R.string.price_title_default))
                binding.priceButton.setPriceSubtitleText(dataset.priceSubtitle)
                binding.priceButton.setDetailsVisible(!dataset.priceDetails.isEmpty())
                return
            }
            binding.priceButton.setPriceTitleText(getString(R.string.price_title_default))
            binding.priceButton.setPriceSubtitleText(null)
            return
        }
        binding.priceButton.setPriceVisible(false)
    }

    /**
     * The identity result. On success, the screen's "message" extra is shown in a long snackbar,
     * and any other result reloads the data.
     */
    private fun onResultShowSnack(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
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

    /**
     * The default dialog has a title and message and two buttons: OK, which opens the payment deep
     * link, and add bank card.
     */
    private fun showDefaultDialog() {
        if (activity?.takeIf { !it.isFinishing } != null) {
            val finalDialog = defaultDialog {
                configureDefaultDialog(this)
            }

            finalDialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showAlertSnack(caption: Caption.ContextCaption) {
        showSnack { setupAlertSnack(caption, this) }
    }

    private fun showTariffSnack(hint: Caption.ContextHint) {
        showSnack { showCodeSnack(this@OrderPanelFragment, hint) }
    }

    private fun showDriverSnack(title: Caption.ContextTitle) {
        showSnack { showProviderSnack(this@OrderPanelFragment, title) }
    }

    /**
     * The current selection goes back through the adapter's own callback only while the tariff
     * button is enabled, which means the shimmer is not showing.
     */
    private fun onTariffClick(view: View) {
        if (binding.thirdActionButton.isEnabled) {
            // Priravik uses the carriers list and other vendors use categories. The current
            // selection is sent to the adapter callback again.
            if (isTaxsee(buildConfiguration)) {
                carriersAdapter?.callback?.onTariffClick(carriersAdapter?.getSelectedTariff())
            } else {
                categoriesAdapter?.callback?.onCategorySelected(categoriesAdapter?.selectedCategory)
            }
        }
    }

    /**
     * If the panel is not active or the check fails, the call posts itself again after delay. The
     * retry gives no delay, so it uses 1000 ms. For example, an "account" link arrives before a
     * payment method is chosen: it calls itself with that condition as the check, the check fails,
     * and the call is posted again every second until it passes.
     */
    private fun processDeepLink(
        target: String,
        uri: Uri?,
        check: () -> Boolean,
        delay: Long = 1000L
    ) {
        if (isActive() && check()) {
            when (target) {
                "account", "addbankcard" -> {
                    val paymentShimmer: ShapeableImageView = binding.secondImage
                    if (orderViewModel2.getSelectedPaymentMethod().value != null &&
                        (!paymentShimmer.isVisible || paymentShimmer.alpha == 0f)
                    ) {
                        // The account screen opens with true and the original URI as its data.
                        val intent = PaymentAccountActivity.createIntent(requireContext(), true)
                        intent.data = uri
                        startActivity(intent)
                        return
                    }
                    processDeepLink(target, uri, {
                        orderViewModel2.getSelectedPaymentMethod().value != null &&
                            (!paymentShimmer.isVisible || paymentShimmer.alpha == 0f)
                    }, 1000L)
                }

                "tariff" -> {
                    // While the tariff shimmer is still visible, the link waits for it to go
                    // before selecting a category.
                    if (binding.thirdImage.isVisible && binding.thirdImage.alpha != 0f) {
                        processDeepLink(target, uri, {
                            !binding.thirdImage.isVisible || binding.thirdImage.alpha == 0f
                        }, 1000L)
                        return
                    }
                    hideKeyboard(binding.contentLayout)

                    launch {
                        // If the first point cannot change yet, it waits for the previous order.
                        // The category found in the URI is then selected through the adapter
                        // callback, and a URI with no known category selects nothing.
                        if (!orderViewModel2.canChangeFirstPoint()) {
                            orderViewModel2.awaitPreviousOrder(null)
                        }

                        orderViewModel2.updateLocationTracking(requireContext())

                        val category = tariffsViewModel.getTariffCategoryFromDeeplink(uri)
                        if (category != null) {
                            categoriesAdapter?.callback?.onCategorySelected(category)
                        }
                    }
                }

                "payment" -> {
                    // A missing or non-numeric id gives null. With no id, the link waits for the
                    // payment shimmer and then taps the payment button. With an id, this branch
                    // does nothing.
                    val paymentId = runCatching { uri?.getQueryParameter("id")?.toInt() }.getOrNull()

                    if (paymentId == null) {
                        if (binding.secondImage.isVisible && binding.secondImage.alpha != 0f) {
                            processDeepLink(target, uri, {
                                !binding.secondImage.isVisible || binding.secondImage.alpha == 0f
                            }, 1000L)
                            return
                        }
                        binding.secondActionButton.callOnClick()
                    }
                }

                "time" -> {
                    // A hidden time button means nothing happens, with no retry.
                    if (binding.bTime.isVisible) {
                        binding.bTime.callOnClick()
                    }
                }

                else ->
                    launch {
                        orderViewModel2.loadCurrentOrder(requireContext())
                    }
            }
            return
        }

        // Screen is not ready yet: try again later
        binding.contentLayout.postDelayed({
            processDeepLink(target, uri, check)
        }, delay)
    }

    /**
     * The BlankText caption shows the payment dialog, whose buttons create the order or open the
     * payment deep link.
     */
    private fun showConfirmDialog(blank: Caption.BlankText) {
        if (activity?.takeIf { !it.isFinishing } != null) {
            val finalDialog = defaultDialog {
                showPaymentDialog(this@OrderPanelFragment)
            }

            finalDialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private lateinit var secondIntentLauncher: ActivityResultLauncher<Intent>

    /**
     * The dialog is shown only while the activity is present and not finishing.
     */
    private fun showConfirmDialog(caption: Caption.PlainText) {
        if (activity != null && !requireActivity().isFinishing) {
            val confirmDialog = alertDialog {
                setupPlainTextDialog(caption, this)
            }
            confirmDialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showInfoDialog(caption: Caption.ContextSubtitle) {
        if (activity != null && !requireActivity().isFinishing) {
            val infoDialog = alertDialog {
                showDefaultDialog(caption, this)
            }
            infoDialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun handleContextLabel(actual: Caption.ContextLabel) {}


    private fun showSnackForItem(caption: Caption.ContextMessage) {
        showSnackbar {
            showMessageSnack(caption, this)
        }
    }

    /**
     * Only the "GooglePay" target is handled, and null second and third texts are passed as empty
     * strings. The result comes back to onActivityResult under request code 991.
     */
    private fun resolveGooglePay(resultTexts: Caption.TripleText) {
        when (resultTexts.first) {
            "GooglePay" -> {
                AutoResolveHelper.resolveTask(
                    googlePayManager.loadPaymentData(
                        requireContext(),
                        resultTexts.second ?: "",
                        resultTexts.third ?: ""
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

    private fun handleIntegerValue(value: Caption.IntegerValue) {
    }

    /**
     * Replaces the route point at index 1 with the tapped quick address. It runs in the fragment's
     * own lifecycleScope rather than the view's.
     */
    internal fun selectBraroTor(position: Int, address: RouteAddress) {
        analytics.updateItem(position, address)
        lifecycleScope.launch {
            routeViewModel.replaceRoutePoint(1, address)
        }
    }

    /**
     * Creates the flavour's adapter once and reuses it when the view is rebuilt. A carrier tap
     * opens the Priravik carriers panel. A category tap logs the code and the selected tariffs,
     * then runs CategoryClickCoroutine, and a null category skips the logging.
     */
    private fun setupRecycler(list: RecyclerView) {
        val listAdapter = if (isTariffFlavor(buildConfiguration)) {
            if (carriersAdapter == null) {
                carriersAdapter = CarriersAdapter(object:CarriersAdapter.OnTariffClickListener {
                    override fun onTariffClick(tariff: Tariff?) {
                        setOrderState(tariff)
                    }
                })
            }
            carriersAdapter
        } else {
            if (categoriesAdapter == null) {
                categoriesAdapter = CategoriesAdapter(object:
                    CategoriesAdapter.OnCategorySelectedListener {
                    override fun onCategorySelected(category: TariffCategory?) {
                            category?.code?.let { code ->
                                analytics.showOptions(
                                    code,
                                    categoriesAdapter?.getSelectedTariffs() ?: emptyList()
                                )
                            }

                        launch {
                            CategoryClickCoroutine(
                                category
                            ).invoke()
                        }
                    }
                }, isCompactFlavor(buildConfiguration))
            }
            categoriesAdapter
        }
        list.adapter = listAdapter
    }

    /**
     * Shown only while the activity is present and not finishing. It takes free text with sentence
     * capitals over up to 4 lines, with the "notEmpty" validation and a cancel button. A confirmed
     * value is saved through OnSaveCoroutine.
     */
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
                            OnSaveCoroutine(this@OrderPanelFragment, value).invoke(this)
                        }
                    }
                },
                maxLines = 4
            )
            editPanel.showDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun setupPanelLayout() {
        // Address taps on the map run EditAddressCoroutine on the main dispatcher. Close and open
        // requests set the screen state to false and true.
        val fragment = OrderMapFragment.newInstance(object: OrderMapFragment.MapListener {
            override fun onViewClicked(
                message: Int,
                address: String
            ) {
                this@OrderPanelFragment.launch(Dispatchers.Main) {
                    EditAddressCoroutine(
                        message, this@OrderPanelFragment,
                        address
                    ).execute()
                }
            }

            override fun onCloseRequested() {
                viewModel.updateScreenState(false)
            }

            override fun onOpenRequested() {
                viewModel.updateScreenState(true)
            }
        })
        bottomPanelController = fragment.asMapScreen()
        // replace keeps one map in orderMapContainer, under its class's simple name.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.orderMapContainer, fragment, OrderMapFragment::class.simpleName)
            .commit()

        val layoutListener = object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Reports the width and the free height above the panel
                runCatching {
                    // Free height = container height - panel height - panel bottom margin. For
                    // example, 2000 - 700 - 32 = 1268px, sent with the container's width. A
                    // missing margin counts as 0, and any exception skips that report.
                    val available = binding.frameThree.measuredHeight
                    val map = available - binding.contentLayout.measuredHeight
                    val freeHeight = binding.contentLayout.run {
                        val p = layoutParams as? ViewGroup.MarginLayoutParams
                        map - (p?.bottomMargin ?: 0)
                    }
                    bottomPanelController?.onPosition(
                        binding.frameThree.measuredWidth.toFloat(),
                        freeHeight.toFloat()
                    )
                }
            }
        }
        binding.contentLayout.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        binding.contentLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            // The listener is removed when the panel leaves the window, so it cannot keep
            // reporting for a detached view.
            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        })
    }

    /**
     * A null category does nothing. A tap while a child fragment other than the map is on top is
     * ignored. If the panel is in a visible screen state, the tap closes it. Otherwise the
     * top-level CategoryClickCoroutine runs, named in full because this inner class has the same
     * simple name.
     */
    private inner class CategoryClickCoroutine(
        private val category: TariffCategory?,
    ) : PanelCoroutine {
        override suspend fun invoke() {
            if (category == null) return
            // The click is ignored while the child fragment manager holds a fragment above the map.
            val topFragment = childFragmentManager.fragments.lastOrNull()?.takeIf { it !is OrderMapFragment }
            if (topFragment != null) return
            val panelVisible = (viewModel.screenState.value as? VisibleState)?.visible == true
            if(panelVisible) {
                viewModel.updateScreenState(false)
            } else {
                com.priravik.priravik.feature.order.CategoryClickCoroutine(this@OrderPanelFragment, category).execute()
            }
        }

    }

    internal val fragmentViewModel: OrderPanelViewModel by viewModels()

    /**
     * Runs the initial load job. The retry dialog's primary button uses it.
     */
    private fun launchInitialLoad() {
        launch { orderPanelFragmentInitJob(this@OrderPanelFragment) }
    }

    // A denied-order panel restored after recreation takes its callback from this fragment.
    override fun onResult(phone: String?) = DeniedOrderCallback(this).onResult(phone)

    /**
     * The tag lookup keeps a second denied panel from opening while one is already in the manager.
     * The child manager is read again just before showing the panel.
     */
    private fun showDeniedCreateOrderPanel(data: OrderPanelViewModel.DeniedCreateOrder) {
        launch {
            val tag = "denied_create_order"
            val manager = childFragmentManager
            val existing = manager.findFragmentByTag(tag)
            if (existing == null) {
                val dialog = fragmentViewModel.getDeniedOrderPanel(
                    reason = data,
                    listener = DeniedOrderCallback(this@OrderPanelFragment)
                )
                val freshManager = childFragmentManager
                dialog.showPanel(freshManager, tag)
            }
        }
    }

    private fun handleDeniedStatus(data: Caption.IntegerHint) {
        // Any non-zero status shows the error snack. Zero shows the retry snack only when the
        // route has points, and with no points it shows nothing.
        val value = data.value
        if (value == 0) {
            // A zero status only needs a snack while the route still has points
            val isPointsEmpty = binding.routeStart.isPointsEmpty
            if (!isPointsEmpty) {
                showSnack { buildRetrySnack(this) }
                return
            }
        } else {
            showSnack { buildErrorSnack(this) }
        }
    }

    private fun handleMessage(message: Caption.SequenceHint) {
        showSnack {
            showMessageSnack(message)
        }
    }

    private fun reloadOrder() {
        launch { viewModel.loadCurrentOrder(requireContext()) }
    }

    /**
     * VISIBLE is 0, so a row that is already shown returns early. Otherwise it grows from 0 to
     * 40dp over 150 ms and is marked VISIBLE when the animation ends.
     */
    private fun showQuickAddresses() {
        val current = binding.flQuickAddresses
        val visibility = current.visibility
        if (visibility == 0) return

        val ctx = requireContext()
        val pixelHeight = dpToPixelsInt(ctx, 40)

        // Grows the quick addresses row from zero to 40dp, then marks it visible
        val animator = HeightAnimator.animateHeight(
            view = binding.flQuickAddresses,
            startHeight = 0,
            endHeight = pixelHeight,
            duration = 150L,
            onEnd = {
                showQuickAddressesView()
            }
        )
        animator.start()
    }

    private fun handleOptionResult(optionData: Caption.SequenceWithCount) {
        val value = optionData.count
        // A null or non-zero count shows the plain info snack. Only a count of exactly 0 shows the
        // snack with the caption text and its action.
        if (value == null || value != 0) {
            showSnack {
                setupInfoSnack(this)
            }
        } else {
            showSnack {
                setupOptionsSnack(optionData, this)
            }
        }
    }

    /**
     * Loading logs the event, makes the button inactive and puts the loading text in section 1.
     * When loading ends, only the text goes back. setProgressVisible(true) is what makes the
     * button active again.
     */
    private fun setLoadingState(isLoading: Boolean) {
        if (isLoading) {
            analytics.onLoading()
            binding.priceButton.setActive(false)
        }

        val priceButton = binding.priceButton
        val buttonText = if (isLoading) {
            getString(R.string.price_button_loading)
        } else {
            getString(R.string.price_button_default)
        }

        priceButton.setSectionText(1, buttonText)
    }

    private fun showQuickAddressesView() {
        binding.flQuickAddresses.visibility = 0
    }

    /**
     * Does nothing when the activity is gone or finishing, or when there are no options. The
     * options list is cast to ArrayList for the dialog. The neutral button only closes the dialog,
     * and the other two run coroutines with the dialog instance.
     */
    private fun showServicesDialog(optionsCaption: Caption.ServiceOptions) {
        val currentActivity = activity
        if (currentActivity != null) {
            if (currentActivity.isFinishing) return

            val optionsList = optionsCaption.options

            val count: Int
            if (optionsList == null) {
                count = 0
            } else {
                count = optionsList.size
            }

            if (count != 0) {
                val listener = object : ServicesDialogFragment.Listener {
                    override fun onPositiveClick(
                        instance: ServicesDialogFragment,
                        whichButton: Int
                    ) {
                        launch {
                            OnNegativeCoroutine(instance, this@OrderPanelFragment).invoke(this)
                        }
                    }

                    override fun onNegativeClick(instance: ServicesDialogFragment, option: Int) {
                        launch {
                            OnPositiveCoroutine(this@OrderPanelFragment, instance).invoke(this)
                        }
                    }

                    override fun onNeutralClick(instance: ServicesDialogFragment, flags: Int) {
                        instance.dismiss()
                    }

                    override fun onCancelled(id: Int) {}

                    override fun onDismissed(id: Int) {}
                }

                val title = getString(R.string.services_title)
                val negativeButtonText = getString(R.string.services_negative)
                val positiveButtonText = getString(R.string.services_positive)

                val items = optionsCaption.options as ArrayList<Option>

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
        // A non-null reason is required, because the !! throws on null. Here it always comes from
        // onFlowAction with a region message.
        showDeniedCreateOrderPanel(data!!)
    }

    /**
     * The tariff button's visibility is passed to the panel factory, and a null panel shows
     * nothing. Dismissing the panel, or picking a Priravik tariff, brings the bottom group back. A
     * category pick goes to onTariffSelected.
     */
    internal fun showTariffsPanel(tariff: TariffCategory?) {
        launch {
            val viewModel = getCardViewModel()

            val tariffsButton = binding.thirdActionButton
            val isVisible = tariffsButton.visibility == View.VISIBLE

            val listener = object : TariffsPanel.Companion.Callback {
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

    /**
     * The rules page opens with the build configuration's language.
     */
    private fun shareOrder(anchor: View?) {
        val profile = authPresenter.getUserProfile()
        // With no profile, an empty URL is still passed on to openJointTripUrl.
        val rulesUrl = profile?.serviceRulesUrl ?: ""

        val configuration = buildConfiguration
        val language = configuration.language

        openJointTripUrl(rulesUrl, language, requireContext())
    }

    /**
     * Builds the carriers panel for the tariff. A picked carrier runs PriravikTariffCoroutine with
     * that tariff, and a null panel shows nothing.
     */
    private fun showPriravikPanel(tariff: Tariff?) {
        launch {
            val viewModel = getCardViewModel()
            val self = this@OrderPanelFragment
            val listener: (Carrier) -> Unit = { carrier ->
                self.launch {
                    PriravikTariffCoroutine(self, tariff, carrier).execute()
                }
            }

            val panel = viewModel.buildPriravikCarriersPanel(tariff, listener)

            if (panel != null) {
                val manager = childFragmentManager
                panel.showDialog(manager, "FRAGMENT_DIALOG_TAG")
            }
        }
        return
    }

    /**
     * Adds two buttons in order: OK, which opens the payment deep link, then the accent add bank
     * card button.
     */
    private fun configureDialogButtons(builder: DialogButtonsBuilder): Unit {
        val callback: DialogButton.() -> Unit = {
            configureOkButton(this@OrderPanelFragment, this)
        }
        builder.button(callback)

        val callback2: DialogButton.() -> Unit = {
            configureButton2(this)
        }
        builder.button(callback2)

        return
    }

    /**
     * Binds the categories at once, logs the change, then recalculates the order in a coroutine.
     */
    private fun onOptionSelected(value: OrderTariffsDataset) {
        bindOrderState(value)
        analytics.onOptionsChanged()
        launch {
            updateTariffs()
        }
    }

    /**
     * Every change to the bottom group starts the shared bounds transition, so the group animates
     * instead of jumping.
     */
    private fun setBottomPanelVisible(visible: Boolean) {
        beginAnimatedTransition()
        binding.group.setVisibleIf(visible)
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
        button.style = DialogButtons.DialogButton.ButtonStyle.AccentButtonStyle

        val action: () -> Unit = { addBankCard(this@OrderPanelFragment) }
        button.onClick = action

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

    /**
     * Showing progress also makes the price button active. Hiding progress leaves the active state
     * as it is.
     */
    private fun setProgressVisible(visible: Boolean) {
        binding.priceButton.showProgress(visible)
        if (visible) {
            binding.priceButton.setActive(true)
        }
    }

    private var secondAddressPickerLauncher: ActivityResultLauncher<Intent>? = null

    @Inject
    lateinit var panelAnalytics: OrderPanelTracker

    @Inject
    lateinit var googlePayManager: GooglePayManager

    @Inject
    lateinit var getIntSystemParameterUseCase: IntParameterProvider

    /**
     * Works like showSecondImage, but for the details button and firstImage: while isPrice is
     * true, the button is transparent and disabled, and the shimmer shows.
     */
    private fun updateButtonsState(isPrice: Boolean) {
        beginAnimatedTransition()
        if (isPrice) {
            binding.firstActionButton.alpha = 0f
            binding.firstActionButton.isEnabled = false
            binding.firstImage.alpha = 1f
        } else {
            binding.firstImage.alpha = 0f
            binding.firstActionButton.alpha = 1f
            binding.firstActionButton.isEnabled = true
        }
    }

    /**
     * An available order shows the price button and hides the divider, so exactly one of the two
     * is visible. The agreement title also needs settingPickUp to be true.
     */
    private fun updateOrderViews(order: Boolean) {

        beginAnimatedTransition()

        binding.priceButton.visibility =
            if (order) {
                View.VISIBLE
            } else {
                View.GONE
            }

        binding.footerDivider.visibility =
            if (order) {
                View.GONE
            } else {
                View.VISIBLE
            }

        binding.titleText.visibility =
            if (order && viewModel.settingPickUp().value == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    override val rootView: View? get() = binding.priceButton

    /**
     * The action and URI go to handleAction, which treats them as a deep link that waits until the
     * panel is ready.
     */
    override fun setProfilePhoto(action: String, uri: Uri?) {
        handleAction(action, uri)
    }

    /**
     * After the base class hides its loader, the current order reloads and location tracking
     * restarts.
     */
    override fun hideLoading() {
        super.hideLoading()
        launch {
            getViewModel().loadCurrentOrder(requireContext())
            getViewModel().updateLocationTracking(requireContext())
        }
    }

    fun hideOverlay() {
        binding.frameThree.alpha = 0f
    }

    /**
     * Only 991, the Google Pay code, is handled here. Any result other than RESULT_OK passes null
     * payment data, and so does a null intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Google Pay result
            991 -> launch {
                getViewModel().handlePaymentData(
                    requireContext(),
                    if (resultCode == Activity.RESULT_OK) data?.let { PaymentData.getFromIntent(it) } else null
                )
            }
        }
    }

    /**
     * The launchers are registered here, before the fragment is created, as the Activity Result
     * API requires. init() and the click handlers can then launch them later.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        addressPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onPointPickerResult)
        secondAddressPickerLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onActivityResultWithData)
        loginLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onActivityResultConfirmed)
        optionsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onActivityResultRefresh)
        profileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onProfileResult)
        identityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onResultShowSnack)
    }

    /**
     * While the price button is visible, the snackbar is lifted by the button's measured height so
     * it does not cover the button. For example, a height of 168px gives a translationY of -168.
     */
    override fun showSnackbar(block: SnackDatasetBuilder.() -> Unit): Snackbar? {
        return super.showSnackbar(block)?.apply {
            if (binding.priceButton.visibility == View.VISIBLE) {
                view.translationY = -1f * binding.priceButton.measuredHeight
            } else {
                view.translationY = 0f
            }
        }
    }

    /**
     * The base class's view is created and then dropped. The binding root is returned instead.
     * initViews needs the binding, so it runs right after inflation. Both view models are then
     * initialised with the context and the fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        super.onCreateView(inflater, container, savedInstanceState).also {
            binding = OrderDetailsBinding2.inflate(inflater, container, false)
            initViews()
            runWhenStarted {
                refreshOnResume(this)
            }
            getThirdViewModel().init(
                requireContext(),
                this
            )
            getViewModel().init(
                requireContext(),
                this
            )

        }.let { binding.root }

    /**
     * Removes every child fragment, including the map and any open dialogs, when the view is
     * destroyed. Exceptions, such as one from a commit after the state is saved, are absorbed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        runCatching {
            with(childFragmentManager.beginTransaction()) {
                childFragmentManager.fragments.forEach { remove(it) }
                commit()
            }
        }
    }

    /**
     * Unregisters each launcher that onAttach registered. A later launch on an unregistered
     * launcher is not delivered.
     */
    override fun onDetach() {
        super.onDetach()
        addressPickerLauncher?.unregister()
        secondAddressPickerLauncher?.unregister()
        loginLauncher?.unregister()
        optionsLauncher?.unregister()
        profileLauncher?.unregister()
        identityLauncher?.unregister()
    }

    /**
     * The current order reloads each time the fragment resumes, including on return from any
     * launched screen.
     */
    override fun onResume() {
        super.onResume()
        launch {
            getViewModel().loadCurrentOrder(requireContext())
        }
    }

    override fun onStart() {
        super.onStart()
        getViewModel().onStart(requireContext())
    }

    override fun onStop() {
        super.onStop()
        getViewModel().onStop()
    }

    // Handlers of the streams that init() observes, each handing on to the step that shows it.
    private fun onMessage(caption: Caption) = onCaptionChanged(caption)

    private fun onHint(hint: Pair<String, String>) = updateHint(this, hint)

    /**
     * A null method is ignored, and a non-null one is logged and shown.
     */
    private fun onSelectedPaymentMethod(method: PaymentMethodUI?) {
        method?.let { updatePaymentMethod(this, it) }
    }

    /**
     * Sets the method without logging it, unlike the selectedPaymentMethod path.
     */
    private fun onPaymentMethod(method: PaymentMethodUI) = setPaymentMethod(method)

    private fun onOrderAvailable(available: Boolean) = onVisibilityChanged(this, available)

    private fun onRouteInfo(info: Pair<Int, Boolean>?) = onRouteUpdated(this, info)

    private fun onMandatoryProfileField(info: MandatoryProfileFieldInfo?) = openRequiredProfile(info)

    private fun onPrice(dataset: CalculateDataset?) = updatePrice(dataset)

    private fun onPriceUpdate(dataset: CalculateDataset?) = onCalculateDatasetChanged(dataset)

    private fun onBannerState(state: BannerState) = handleBannerState(state)

    private fun onBannerText(link: String) = openDeeplink(link)

    private fun onBannerClick(view: View) = onRetryClicked(view)

    private fun onBannerCloseClick(view: View) = onSecondRetryClicked(view)

    // The panel's buttons: payment methods, time, details and tariff.
    private fun onPaymentButtonClick(view: View) {
        launch { OrderPanelPaymentMethodsAction(this@OrderPanelFragment).run() }
    }

    private fun onTimeButtonClick(view: View) {
        launch { OrderPanelTimePickerAction(this@OrderPanelFragment).run() }
    }

    private fun onDetailsButtonClick(view: View) {
        launch { OrderPanelOptionsAction(this@OrderPanelFragment).run() }
    }

    private fun onTariffButtonClick(view: View) = onTariffClick(view)

    private fun isNewDesignEnabled(): Boolean = getIsNewDesignEnabled()

    // A delayed post may run after the view is gone, so the view is checked as well.
    private fun isViewActive(): Boolean = isActive() && view != null

    /**
     * launchWhenResumed suspends until the lifecycle reaches RESUMED, so results delivered earlier
     * are applied only once the panel is on screen.
     */
    private fun runWhenResumed(task: () -> Unit) {
        lifecycleScope.launchWhenResumed { task() }
    }

    private fun getCardViewModel(): OrderTariffsViewModel = tariffsViewModel

    private fun updateHeaderState(active: Boolean) = updateButtonsState(active)

    // While the tariffs load, their button and list give way to the shimmer placeholders.
    private fun updateProgressState(active: Boolean) = showThirdImage(active)

    // A deep-link action handed on by the auth presenter; it waits until the panel is ready.
    private fun handleAction(action: String, uri: Uri?) = showDialogWithCallback(this, action, uri) { returnTrue() }

    // The panel's other view models are the ones above under the names init() reads them by.
    private val detailsViewModel get() = viewModel

    private val calculateViewModel get() = viewModel

    private val activityViewModel get() = viewModel

    private val optionsViewModel get() = tariffsViewModel

    private val orderScreenViewModel get() = routeViewModel

    @JvmName("panelThirdViewModel") private fun getThirdViewModel(): OrderTariffsViewModel = thirdViewModel

    // Sets the panel up once its binding is inflated: its views and streams, then the map above it.
    override fun initViews() {
        super.initViews()
        init()
        setupPanelLayout()
        binding.jointTripsButton.setOnDebouncedClickListener { launch { orderPanelFragmentOpenJointTrips(this@OrderPanelFragment) } }
    }

    // Once started, the quick addresses follow the route, the rent agreement the tariff, the
    // tariffs' shimmer their loading and the joint trips button the trips found for the route.
    private fun refreshOnResume(fragment: OrderPanelFragment) {
        // OrderPanelFragmentRentCarAgreement receives each settingPickUp value, the tariff shimmer
        // drives showThirdImage, and the joint-trips state reuses onRouteInfo. Quick addresses are
        // collected only while the view is started.
        viewModel.settingPickUp().observe(viewLifecycleOwner) { OrderPanelFragmentRentCarAgreement(fragment).invoke(it) }
        tariffsViewModel.shimmerVisible.observe(viewLifecycleOwner) { applyProgressState(fragment, it) }
        jointTripsViewModel.state.observe(viewLifecycleOwner) { onRouteInfo(it) }
        viewLifecycleOwner.lifecycleScope.launch {
            routeViewModel.quickAddresses
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { orderPanelFragmentBraroTorEvent(fragment, it) }
        }
    }

    /**
     * Entry point for the quick-address state that the route flow delivers.
     */
    internal fun onOrderEvent(state: BraroTorState) = showQuickAddresses(state)

    // A picked category takes over the order's tariffs; the bottom panel comes back.
    internal fun onTariffSelected(category: TariffCategory) {
        setBottomPanelVisible(true)
        launch {
            // The category's tariffs are loaded before the recalculation, so the new price uses
            // the new tariffs.
            tariffsViewModel.loadTariffs(requireContext(), category.tariffs, null)
            viewModel.calculate()
        }
    }

    // A Priravik tariff's carriers are picked in their own panel.
    private fun setOrderState(tariff: Tariff?) = showPriravikPanel(tariff)

    /**
     * Uses createOrder's defaults, unlike the warning path, which ignores the warning.
     */
    private suspend fun initOrder() = viewModel.createOrder()

    private suspend fun updateTariffs() = viewModel.calculateOrder()

    private suspend fun updatePriravikTariffs() = viewModel.calculateOrder()

    // The price has arrived, so the button leaves its loading text.
    private fun updateOrderSummary(dataset: CalculateDataset?) = setLoadingState(false)

    // Without a way to pay, the snackbar's button opens adding a bank card.
    internal fun paymentCombinationFromMethodPanel() = handleAction("addbankcard", null)

    /**
     * Both route point views start the same bounds transition before their layout changes.
     */
    private fun onFromPointPreLayout() = beginAnimatedTransition()

    private fun onToPointPreLayout() = beginAnimatedTransition()

    // A fading edge shows that more categories lie beyond the list's end.
    private fun onCategoriesScrollableChanged(scrollable: Boolean) {
        binding.listOne.isHorizontalFadingEdgeEnabled = scrollable
    }

    // Ordering is denied in the user's city: the panel says so.
    private fun onFlowAction(reason: OrderPanelViewModel.DeniedOrderReason) {
        when (reason) {
            OrderPanelViewModel.DeniedOrderReason.DeniedInAuthCity ->
                handleDeniedResult(OrderPanelViewModel.DeniedCreateOrder(getString(StringIds.regionNotAvailable)))
        }
    }

    private fun onDeniedOrderReason(reason: OrderPanelViewModel.DeniedOrderReason) = onFlowAction(reason)

    /**
     * Only a true value is reported. Turning false has no effect here.
     */
    private fun onOrderDenied(denied: Boolean) {
        if (denied) analytics.onBackPressed()
    }

    // Once the user is known to be signed in, the first point follows the location.
    private fun onAuthorized(authorized: Boolean) {
        if (authorized) launch { orderPanelFragmentRefreshLocation(this@OrderPanelFragment) }
    }

    /**
     * Runs in the fragment's scope and is started by the debounced price button listener.
     */
    private suspend fun onOrderButtonClick() = OrderButtonClickCoroutine(this).invoke(this)

    private fun onRentCarAgreementClick(view: View) = shareOrder(view)

    private fun onDetails(count: Int) = updateCounter(this, count)

    /**
     * The host's control panel follows panelState, but only when the activity implements
     * ControlPanel.
     */
    private fun onPanelState(enabled: Boolean) {
        (activity as? ControlPanel)?.setEnabled(enabled)
    }

    private fun onPanelMode(hideActions: Boolean) = updateFrameInsets(hideActions)

    private fun onLocationLoading(loading: Boolean) = binding.routeStart.setAddressLoading(loading)

    /**
     * A null title falls back to price_title_default, and a null subtitle is passed on as null.
     */
    private fun onPriceTexts(texts: Pair<String?, CharSequence?>) {
        binding.priceButton.setPriceTitleText(texts.first ?: getString(R.string.price_title_default))
        binding.priceButton.setPriceSubtitleText(texts.second)
    }

    // The flavour's tariffs: categories, or Priravik's tariffs with their carriers.
    private fun onOptionChanged(dataset: Any) {
        // Any other type of dataset is ignored.
        when (dataset) {
            is OrderTariffsDataset -> onOptionSelected(dataset)
            is OrderPriravikTariffsDataset -> onServiceSelected(dataset)
        }
    }

    private fun onCalculateWarning(warning: CalculateWarning) = onWarningChanged(this, warning)

    // The map opened over the panel hides the panel's bottom group.
    private fun onExpanded(expanded: Boolean) = setBottomPanelVisible(!expanded)

    /**
     * A negative position means no selection and leaves the scroll where it is.
     */
    private fun onTariffPosition(position: Int) {
        if (position >= 0) binding.listOne.smoothScrollToPosition(position)
    }

    private fun onTariffsLoading(loading: Boolean) = setLoadingState(loading)

    private fun onCalculating(calculating: Boolean) = onProgressVisibilityChanged(calculating)

    /**
     * A null time falls back to the "now" label, and a null tariff name falls back to the default
     * tariff title.
     */
    private fun onTimeInfo(time: String?) = binding.bTime.setText(time ?: getString(StringIds.buttonNow))

    private fun onTariffInfo(name: String?) = binding.thirdActionButton.setText(name ?: getString(StringIds.defaultTariffTitle))

    /**
     * Each refresh event reloads the current order, and the Unit payload carries no data.
     */
    private fun onRefreshEvent(event: Unit) {
        launch { viewModel.loadCurrentOrder(requireContext()) }
    }

    /**
     * Route editing turns the start point's enabled state on and off.
     */
    private fun onRouteEditing(editable: Boolean) = applyPanelEnabled(editable)

    private fun onActivityEvent(state: DriverArrivalState) = onDriverArrivalStateChanged(state)
}
