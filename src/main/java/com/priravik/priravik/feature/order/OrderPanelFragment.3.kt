package com.priravik.priravik.feature.order

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.inputfield.toProfile
import app.logging.logInfoWithTag
import app.order.jointtrip.JointTripViewModel
import app.profile2.MandatoryProfileFieldInfo
import app.res.StringIds
import app.ui.dpToPixelsInt
import app.ui.setViewTopMargin
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import com.priravik.priravik.struct.Caption
import com.priravik.priravik.struct.DriverArrivalState
import com.priravik.priravik.struct.IdentityRequirements
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import dagger.hilt.android.AndroidEntryPoint
import dialog2.AlertDialogBuilder
import dialog2.DialogButtonsBuilder
import activityresult.d_2
import franchise.banner.BannerState
import franchise.banner.FranchiseBannerOrderViewModel
import ids.ViewIds
import kotlinx.coroutines.launch
import orderui.bindActionButton
import panel.PanelDelegate
import ride.pricing.CalculateWarning
import snack.SnackDatasetBuilder
import ui.binding2.OrderDetailsBinding2

@AndroidEntryPoint
class OrderPanelFragment : Hilt_OrderPanelFragment() {

    companion object

    private lateinit var binding: OrderDetailsBinding2

    private val viewModel by viewModels<OrderPanelViewModel>()
    private lateinit var shareViewModel: Lazy<*>

    private lateinit var bannerViewModel: Lazy<JointTripViewModel>
    private fun getBannerViewModel(): JointTripViewModel = bannerViewModel.value

    private lateinit var accountViewModel: Lazy<FranchiseBannerOrderViewModel>
    private fun getPanelViewModel(): FranchiseBannerOrderViewModel = accountViewModel.value

    private var panelDelegate: PanelDelegate? = null

    private fun addPrimaryButtons(builder: DialogButtonsBuilder) {
        // Any result other than Text or Formatted gives an empty label; the same fallback is used
        // for every string below.
        builder.negativeButton(
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.captionDismissButton))) {
                is StringResult.Text -> result.value
                is StringResult.Formatted -> result.value.toString()
                else -> ""
            },
        )
        builder.positiveButton(
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.captionActionButton))) {
                is StringResult.Text -> result.value
                is StringResult.Formatted -> result.value.toString()
                else -> ""
            },
        ) {
            resetRoutePoint()
        }
    }

    private fun showDefaultDialog(state: Caption.ContextSubtitle, dialog: AlertDialogBuilder) {
        dialog.setMessage(state.text.invoke(requireContext()).toString())
        dialog.buttons {
            addPrimaryButtons(this)
        }
    }

    private fun buildRetrySnack(data: SnackDatasetBuilder) {
        data.setMessage(
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.snackMessage))) {
                is StringResult.Text -> result.value
                is StringResult.Formatted -> result.value.toString()
                else -> ""
            },
        )
        data.setDuration(0)
    }

    private fun buildErrorSnack(data: SnackDatasetBuilder) {
        data.setMessage(
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.snackMessage))) {
                is StringResult.Text -> result.value
                is StringResult.Formatted -> result.value.toString()
                else -> ""
            },
        )
        data.setDuration(0)
    }

    private fun showMessageSnack(state: Caption.ContextMessage, data: SnackDatasetBuilder) {
        val caption = state.text.invoke(requireContext())
        // A null caption is passed on as a null message.
        data.setMessage(caption?.toString())
        data.setDuration(0)
    }

    private fun addWarningButtons(builder: DialogButtonsBuilder) {
        builder.negativeButton(
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.warningDismissButton))) {
                is StringResult.Text -> result.value
                is StringResult.Formatted -> result.value.toString()
                else -> ""
            },
        )
        builder.positiveButton(
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.warningConfirmButton))) {
                is StringResult.Text -> result.value
                is StringResult.Formatted -> result.value.toString()
                else -> ""
            },
        ) {
            launchOrderFlow()
        }
    }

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

    private fun launchOrderFlow() {
        launch {
            // Reached from the warning dialog's confirm button, so the order is sent again with
            // the warning ignored.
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
        // Any failure while setting up the transition is swallowed. Without a ViewGroup parent no
        // transition runs.
        runCatching {
            (binding.root.parent as? ViewGroup)?.let { parent ->
                val transition: V0.k_2 = V0.b_2()
                transition.n0(150L)
                transition.w(binding.priceButton, true)
                transition.u(ViewIds.transitionExcludedView, true)

                V0.s_2.b(parent, transition)
            }
        }
    }

    private var intentLauncherThree: d_2<Intent>? = null

    private fun createOrderOrGoToLogin() {
        // A null loading value counts as false, so the user is sent to login instead of creating
        // an order.
        val loaded = viewModel.loading.value ?: false
        if (loaded) {
            analytics.trackCreateOrderAttempt(true)
            launch {
                viewModel.createOrder()
            }
        } else {
            analytics.trackLoginRedirect()
            // When the launcher is not set, nothing happens, though the redirect is already
            // tracked.
            intentLauncherThree?.a(
                LoginActivity.launcher.buildIntentWithDefaults(
                    requireActivity(),
                ),
            )
        }
    }

    private var accountLauncher: d_2<Intent>? = null

    private var cardLauncher: d_2<Intent>? = null

    private fun updateFrameInsets(hideActions: Boolean) {
        // The top margin is 16dp only when actions are shown and the new design is on; otherwise
        // it is 4dp.
        binding.frameTwo.setViewTopMargin(
            requireContext().dpToPixelsInt(if (!hideActions && isNewDesignEnabled) 16 else 4),
        )
    }

    private fun handleBannerState(it: BannerState) {
        when (it) {
            BannerState.SHOW -> showFranchiseBanner()
            BannerState.HIDE -> hideFranchiseBanner()
            // DISMISS goes through the banner's own dismiss rather than the hide animation.
            BannerState.DISMISS -> binding.franchiseBanner.dismiss()
        }
    }

    // Deferred to the next frame so navigation runs after the current layout pass.
    private fun postNavigateOnReady() {
        binding.contentContainer.post { navigateOnReady() }
    }

    private fun navigateOnReady() {
        // The posted call can run after the fragment is no longer active, so navigation is skipped
        // then.
        if (!isActive) return

        analytics.trackReady()
        findNavController().navigate(
            ViewIds.orderReadyDestination,
        )
    }

    private fun onRetryClicked(it: View) {
        getPanelViewModel().emitLink()
    }

    private fun onSecondRetryClicked(it: View) {
        getPanelViewModel().dismiss()
    }

    private fun resetRoutePoint() {
        binding.routeStart.clickVisibleComment()
    }

    private fun handleCpfResult(it: IdentityRequirements?) {
        val requirements = it
        cardLauncher?.a(
            if (requirements != null && requirements.bankCardRequired == true) {
                ConfirmIdentityActivity.starter.createIntent(requireContext(), requirements)
            } else {
                // A null requirements object or flag means skipping is not allowed.
                CPFActivity.Companion.createIntent(requireContext(), requirements?.allowSkipRequiredInfo ?: false)
            },
        )
    }

    private fun openDeeplink(actionLink: String?) {
        val context = requireContext()
        // The link must be non-null: the !! throws here, before runCatching can catch anything.
        val link = actionLink!!
        // Failures to parse or open the link, such as no app handling ACTION_VIEW, are dropped
        // without reaching the caller; the log line is written first.
        runCatching {
            context.logInfoWithTag("Deeplink", "String: $link")
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
    }

    private fun openRequiredProfile(requiredProfile: MandatoryProfileFieldInfo?) {
        accountLauncher?.a(
            RequiredProfileActivity.starter.createIntent(
                requireContext(),
                profile = requiredProfile?.toProfile(),
            )
        )
    }

    private fun showFranchiseBanner() {
        // The banner is never shown while the arrival state is still unknown.
        if (viewModel.screenState.value == DriverArrivalState.UnknownState) return

        // Cancels any running show animation so a repeated call does not stack animations.
        binding.franchiseBanner.animate().cancel()
        // The start position is reset only when the banner is hidden, so an already visible banner
        // keeps its place instead of jumping down.
        if (binding.franchiseBanner.visibility != View.VISIBLE) {
            binding.franchiseBanner.translationY = requireContext().dpToPixelsInt(256)
            binding.franchiseBanner.alpha = 0f
            binding.franchiseBanner.visibility = View.VISIBLE
        }

        // Slides up from 256dp below to its place and fades in over 250 ms, after a 500 ms delay.
        binding.franchiseBanner.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(250L)
            .setStartDelay(500L)
            .start()
    }
}
