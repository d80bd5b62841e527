/*
 * Shows the rider's payment methods in a bottom-sheet dialog and reports the chosen method, or the
 * unchanged one, to a Listener. PaymentMethodsViewModel does the loading and decisions; its
 * LiveData streams drive the handlers below, which redraw the list, animate the loader and launch
 * follow-up activities. Every activity is started through a result launcher registered in
 * onAttach, and each result either refreshes the list, restarts card binding or selects a method.
 * A single flag, resultDelivered, makes sure the Listener hears about a selection once: either
 * right away or when the panel is destroyed.
 */
package com.priravik.priravik.feature.payments.panel

import adapters.PaymentMethodsAdapter
import app.analytics5.OrderScreenTracker
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.inputfield.ProfileFieldMapper
import app.inputfield.RequiredProfileEvent
import app.logging.logErrorWithThrowable
import app.payment.PaymentMethodUI
import app.payments.panel.CardBindingState
import app.payments.panel.PaymentMethodsViewModel
import app.platform.DeeplinkLauncher
import app.profile2.MandatoryProfileFieldInfo
import app.ui.setGone
import app.ui.setVisible
import app.ui.setVisibleIf
import app.ui.showToastText
import app.vendor.VendorInfo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity
import com.priravik.priravik.feature.calsavo.CreateCalsavoWalletActivity
import com.priravik.priravik.feature.onboarding.OnboardingActivity
import com.priravik.priravik.feature.onboarding.ResultCode
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.feature.profile.required.ProfileResultParser
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import com.priravik.priravik.struct.OnboardingConfig
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import javax.inject.Inject
import kotlinx.coroutines.launch
import ui.binding2.ProgressListBinding
import res.R.style as StyleIds
import ui.widgets.DividerItemDecoration
import webview.WebViewDataset

/**
 * The panel must be built with newInstance, because the listener is only held in a field and is
 * never put into the arguments.
 */
class PaymentMethodsPanel : Hilt_PaymentMethodsPanel() {

  interface Listener {
    fun onSelected(paymentMethod: PaymentMethodUI?)
    fun onDismissed()
  }

  private lateinit var binding: ProgressListBinding

  private var listener: Listener? = null
  private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
  private var adapter: PaymentMethodsAdapter? = null
  private var heightAnimator: ValueAnimator? = null
  private var visibilityAnimator: ValueAnimator? = null
  /**
   * Set just before an explicit selection is reported, so onDestroy does not report the old method
   * on top of it.
   */
  private var resultDelivered = false
  private var refreshLauncher: ActivityResultLauncher<Intent>? = null
  private var onboardingLauncher: ActivityResultLauncher<Intent>? = null
  private var calsavoLauncher: ActivityResultLauncher<Intent>? = null
  private var webLauncher: ActivityResultLauncher<Intent>? = null
  private var requiredProfileLauncher: ActivityResultLauncher<Intent>? = null
  private var identityLauncher: ActivityResultLauncher<Intent>? = null

  @Inject
  lateinit var buildConfiguration: VendorInfo

  @Inject
  lateinit var paymentsAnalytics: OrderScreenTracker

  private val viewModel: PaymentMethodsViewModel by viewModels()

  /**
   * Swiping the sheet fully down hides it, and this callback turns that into a real dismiss so the
   * dialog does not stay open with no visible sheet.
   */
  private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
      if (newState == BottomSheetBehavior.STATE_HIDDEN) {
        dismissAllowingStateLoss()
      }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
  }

  private fun setListener(listener: Listener?) {
    this.listener = listener
  }

  /**
   * The launchers are registered here because registerForActivityResult has to run before the
   * fragment is created; onDetach unregisters all of them.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    refreshLauncher =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { viewModel.updatePaymentMethods(context) }
    onboardingLauncher =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onCalsavoResult(it) }
    calsavoLauncher =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onMenuResult(it) }
    webLauncher =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onExitResult(context, it) }
    requiredProfileLauncher =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onRequiredProfileResult(it) }
    identityLauncher =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onIdentityResult(it) }
  }

  /**
   * Onboarding leads into wallet creation: if the user either skips or completes it, the wallet
   * screen is opened next, and its result goes to onMenuResult.
   */
  private fun onCalsavoResult(result: ActivityResult) {
    if (result.resultCode == ResultCode.Skipped.code || result.resultCode == ResultCode.Completed.code) {
      calsavoLauncher?.launch(CreateCalsavoWalletActivity.createIntent(requireContext()))
    }
  }

  /**
   * The panel closes whatever the wallet screen returns, and a deeplink to the menu tab is sent
   * only on RESULT_OK.
   */
  private fun onMenuResult(result: ActivityResult) {
    dismissAllowingStateLoss()
    if (result.resultCode == Activity.RESULT_OK) {
      val context = requireContext()
      DeeplinkLauncher.sendDeeplinkAction(
        context,
        "tab",
        buildConfiguration.note,
        mapOf("id" to "menu")
      )
    }
  }

  /**
   * Runs after the web view closes. A non-blank exit message is shown and the panel analytics are
   * cleared, and the method list is always reloaded because the card may have changed.
   */
  private fun onExitResult(context: Context, result: ActivityResult) {
    val message = result.data?.getStringExtra("extraExitMessage").orEmpty()
    if (message.isNotBlank()) {
      showExitSnack(message)
      paymentsAnalytics.clearPanel()
    }
    viewModel.updatePaymentMethods(context)
  }

  private fun showExitSnack(message: String) {
    showSnackbar { this.message = message }
  }

  /**
   * Any parsed result other than Cancelled, including a bundle without extras, restarts card
   * binding.
   */
  private fun onRequiredProfileResult(result: ActivityResult) {
    val resultBundle = result.data?.extras
    val parsed = ProfileResultParser.parseResult(resultBundle)
    if (parsed == RequiredProfileEvent.Cancelled) return
    launch {
      viewModel.startCardBinding(true, false)
    }
  }

  /**
   * The identity screens answer in two ways: a result that carries a payment_method extra is a
   * choice of method, and any other result is the outcome of the card check.
   */
  private fun onIdentityResult(result: ActivityResult) {
    val data = result.data
    if (data != null && data.hasExtra("payment_method")) {
      handlePaymentMethodResult(result)
      return
    }
    handleCheckResultForCard(result)
  }

  /**
   * A result without a parcelable method is ignored. RESULT_OK selects the method, and any other
   * code tells the ViewModel the method was unselected.
   */
  private fun handlePaymentMethodResult(result: ActivityResult) {
    val selectedMethod = result.data?.getParcelableExtra<PaymentMethodUI>("payment_method")
      ?: return
    if (result.resultCode == Activity.RESULT_OK) {
      viewModel.selectPaymentMethod(selectedMethod, true)
    } else {
      viewModel.onPaymentMethodUnselected(selectedMethod)
    }
  }

  /**
   * On failure, binding restarts only if the screen reports that skip was pressed; a missing
   * intent or no skip ends here. On success, binding restarts and the returned message is shown in
   * a long snackbar.
   */
  private fun handleCheckResultForCard(result: ActivityResult) = launch {
    if (result.resultCode != Activity.RESULT_OK) {
      val data = result.data ?: return@launch
      val skipClicked = data.getBooleanExtra("extraSkipClicked", false)
      if (!skipClicked) {
        return@launch
      }
      viewModel.startCardBinding(true, true)
      return@launch
    }
    viewModel.startCardBinding(true, true)
    showSnackbar {
      message = result.data?.getStringExtra("message")
      duration = Snackbar.LENGTH_LONG
    }
  }

  /**
   * The first value of the pair is the list and the second is the currently selected method, which
   * may be null.
   */
  private fun onMethodsLoaded(data: Pair<List<PaymentMethodUI>?, PaymentMethodUI?>) {
    showMethods(data.first, data.second)
  }

  private fun onLoadingChanged(isLoading: Boolean) {
    updateListVisibility(isLoading)
  }

  private fun onSpinnerChanged(isVisible: Boolean) {
    setSpinnerVisible(isVisible)
  }

  /**
   * A resource string is shown as text, a remote one through its request's toString, and any other
   * result becomes an empty message.
   */
  private fun onErrorMessage(resId: Int) {
    val context = requireContext()
    val resolved = stringManager.resolve(StringRequest.ResourceId(resId))
    val message = when (resolved) {
      is StringResult.Resource -> resolved.value
      is StringResult.Remote -> resolved.request.toString()
      else -> ""
    }
    context.showToastText(message, false)
  }

  /**
   * The analytics call gets the previous selection from the current list state along with the new
   * one, before the listener is told and the panel closes.
   */
  private fun onMethodSelected(selected: PaymentMethodUI) {
    val snapshot = viewModel.paymentMethods.value
    paymentsAnalytics.showRoute(snapshot?.second, selected)
    resultDelivered = true
    listener?.onSelected(selected)
    dismissAllowingStateLoss()
  }

  private fun onTariffsChanged(state: Pair<String, Boolean>) {
    adapter?.setTypeEnabled(state.first, state.second)
  }

  /**
   * The Boolean of the pair goes to analytics, and the dataset opens the web view, whose result
   * reaches onExitResult.
   */
  private fun onWebRequested(state: Pair<Boolean, WebViewDataset>) {
    paymentsAnalytics.setSearchEnabled(state.first)
    webLauncher?.launch(WebViewActivity.createIntent(requireContext(), state.second))
  }

  private fun onProfileRequested(info: MandatoryProfileFieldInfo) {
    requiredProfileLauncher?.launch(
      RequiredProfileActivity.createIntent(requireContext(), ProfileFieldMapper.map(info))
    )
  }

  /**
   * A bankCardRequired value of null counts as false and opens the CPF screen, where skipping is
   * allowed only if allowSkipRequiredInfo is exactly true.
   */
  private fun launchIdentityFlow(state: CardBindingState) {
    val launcher = identityLauncher ?: return
    val context = requireContext()
    val intent = if (state.info.bankCardRequired == true) {
      ConfirmIdentityActivity.createIntent(context, state.info)
    } else {
      CPFActivity.createIntent(context, state.info.allowSkipRequiredInfo == true, state.message)
    }
    launcher.launch(intent)
  }

  /**
   * The reveal animation runs only for the first non-empty list, and only while the loader is
   * still visible. Example: the adapter had 0 items and 3 arrive, so the list grows from 0 to its
   * measured height; any later update just makes the list visible.
   */
  private fun showMethods(paymentMethods: List<PaymentMethodUI>?, selected: PaymentMethodUI?) {
    val shouldAnimate =
      (adapter?.itemCount ?: 0) == 0 && (paymentMethods?.size ?: 0) > 0 && binding.emptyContainer.isVisible
    val recyclerView = binding.recyclerView
    adapter?.updateData(paymentMethods, selected)

    if (shouldAnimate) {
      // UNSPECIFIED measuring gives the list's full natural height as the animation target, before
      // its height is forced to 0 so it starts collapsed.
      recyclerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
      val measuredHeight = recyclerView.measuredHeight
      recyclerView.layoutParams?.height = 0
      recyclerView.requestLayout()
      recyclerView.setVisible()

      heightAnimator?.cancel()
      // Any earlier height animation is cancelled first so two animators never write the same
      // layout height.
      heightAnimator = ValueAnimator.ofInt(0, measuredHeight).apply {
        interpolator = androidx.interpolator.view.animation.LinearOutSlowInInterpolator()
        duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
        addUpdateListener { animator -> updateHeight(animator) }
        addListener(object : AnimatorListenerAdapter() {
          // WRAP_CONTENT is restored at the end so later list changes resize the view rather than
          // keeping the animated pixel height.
          override fun onAnimationEnd(animation: Animator) {
            binding.recyclerView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.recyclerView.requestLayout()
          }
        })
      }
      heightAnimator?.start()
    } else {
      recyclerView.setVisible()
    }
  }

  private fun updateHeight(animation: ValueAnimator) {
    val value = animation.animatedValue as Int
    binding.recyclerView.layoutParams.height = value
    binding.recyclerView.requestLayout()
  }

  /**
   * When loading starts with an empty list the loader appears at once, and when the list already
   * has items it grows in; when loading stops it always shrinks away.
   */
  private fun updateListVisibility(isLoading: Boolean) {
    if (isLoading) {
      val hasData = (adapter?.itemCount ?: 0) != 0
      animateContainer(isVisible = true, shouldAnimate = hasData)
      return
    }
    animateContainer(isVisible = false, shouldAnimate = true)
  }

  /**
   * Animates emptyContainer between 0 and the height kept in its tag (0 if the tag is not an Int)
   * over 200 ms. Example: with a tag of 300 px, hiding animates 300 to 0, then marks the view
   * gone.
   */
  private fun animateContainer(isVisible: Boolean, shouldAnimate: Boolean) {
    // Cancelling runs the old animator's end listener before the new heights are set, so that
    // listener cannot overwrite them afterwards.
    visibilityAnimator?.cancel()
    val recyclerView = binding.emptyContainer
    if (shouldAnimate) {
      val startHeight: Int
      val endHeight: Int
      // Showing starts from height 0 and makes the view visible at once, so the growth can be
      // seen.
      if (isVisible) {
        recyclerView.layoutParams?.height = 0
        startHeight = 0
        endHeight = recyclerView.tag as? Int ?: 0
        recyclerView.setVisible()
      } else {
        recyclerView.layoutParams?.height = recyclerView.tag as? Int ?: 0
        startHeight = recyclerView.layoutParams?.height ?: 0
        endHeight = 0
      }
      visibilityAnimator = ValueAnimator.ofInt(startHeight, endHeight).apply {
        interpolator = androidx.interpolator.view.animation.LinearOutSlowInInterpolator()
        duration = 200L
        addUpdateListener { animator -> updateContainerHeight(animator) }
        addListener(object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animation: Animator) {
            if (isVisible) {
              binding.emptyContainer.setVisible()
            } else {
              binding.emptyContainer.setGone()
              // After it is hidden, the original height is put back so a later instant show, with
              // no animation, has the right size.
              binding.emptyContainer.layoutParams?.height = binding.emptyContainer.tag as? Int ?: 0
              binding.emptyContainer.requestLayout()
            }
          }
        })
      }
      visibilityAnimator?.start()
    } else {
      if (isVisible) {
        recyclerView.setVisible()
      } else {
        recyclerView.setGone()
      }
    }
  }

  private fun updateContainerHeight(animation: ValueAnimator) {
    val value = animation.animatedValue as Int
    binding.emptyContainer.layoutParams.height = value
    binding.emptyContainer.requestLayout()
  }

  private fun setSpinnerVisible(isVisible: Boolean) {
    binding.progressBar.setVisibleIf(isVisible)
  }

  /**
   * BottomSheetBehavior.from throws if the parent view has no bottom-sheet behavior; in that case
   * the error is logged and the panel is dismissed rather than left in a broken state.
   */
  private fun setupBottomSheet() {
    try {
      val parentView = binding.root.parent as View
      val behavior = BottomSheetBehavior.from(parentView)
      behavior.setFitToContents(true)
      behavior.setSkipCollapsed(true)
      behavior.setHideable(true)
      behavior.addBottomSheetCallback(bottomSheetCallback)
      bottomSheetBehavior = behavior
      // Expansion is delayed 200 ms after layout, and expandBottomSheet checks isActive again
      // because the panel may be gone by then.
      binding.root.postDelayed({ expandBottomSheet() }, 200L)
    } catch (throwable: Throwable) {
      logErrorWithThrowable(this, throwable)
      dismissAllowingStateLoss()
    }
  }

  private fun expandBottomSheet() {
    if (isActive()) {
      bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The style is set in onCreate because it has to be in place before the dialog is built.
    setStyle(DialogFragment.STYLE_NORMAL, StyleIds.bottomSheetTheme)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    // The view is inflated without attaching it to the container, because the dialog adds it
    // itself.
    binding = ProgressListBinding.inflate(inflater, container, false)
    return binding.root
  }

  /**
   * The call order matters: the bottom sheet and analytics are set up first, then the list and
   * adapter, then the loader height is saved to the tag before any animation can read it, and
   * observers are attached before the ViewModel is initialised from the arguments.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupBottomSheet()
    paymentsAnalytics.restoreState(arguments)
    binding.recyclerView.addItemDecoration(
      DividerItemDecoration(requireContext())
    )
    binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
    val context = requireContext()
    adapter = PaymentMethodsAdapter(
      context,
      object : PaymentMethodsAdapter.Callbacks {
        override fun onAddCardClicked() {
          launch {
            viewModel.startCardBinding(false, false)
          }
        }

        override fun onMethodSelected(paymentMethod: PaymentMethodUI) {
          viewModel.selectPaymentMethod(paymentMethod, false)
        }

        override fun onMethodDetails(paymentMethod: PaymentMethodUI) {
          refreshLauncher?.launch(
            PaymentAccountActivity.createIntent(requireActivity(), paymentMethod)
          )
        }

        // If the WALLET_NEED_CONNECT onboarding applies, it runs first and its result goes to
        // onCalsavoResult, which chains into wallet creation; otherwise wallet creation starts
        // directly.
        override fun onRegisterClicked() {
          launch {
            if (viewModel.hasOnboarding("WALLET_NEED_CONNECT")) {
              onboardingLauncher?.launch(
                OnboardingActivity.createIntent(
                  requireContext(),
                  "WALLET_NEED_CONNECT",
                  OnboardingConfig(true, true)
                )
              )
            } else {
              calsavoLauncher?.launch(CreateCalsavoWalletActivity.createIntent(requireContext()))
            }
          }
        }
      },
      null
    ).also { adapter -> adapter.setEditable(true) }
    binding.recyclerView.adapter = adapter
    // Remembers the loader's original height for the show/hide animation.
    binding.emptyContainer.tag = binding.emptyContainer.layoutParams.height

    viewModel.also { model ->
      model.selectedMethodWithFlag.observe(viewLifecycleOwner) { state -> onTariffsChanged(state) }
      model.cardDetails.observe(viewLifecycleOwner) { dataset -> onWebRequested(dataset) }
      model.attachedCard.observe(viewLifecycleOwner) { info -> onProfileRequested(info) }
      model.cardBindingState.observe(viewLifecycleOwner) { state -> launchIdentityFlow(state) }
      model.paymentMethods.observe(viewLifecycleOwner) { data -> onMethodsLoaded(data) }
      model.loading.observe(viewLifecycleOwner) { isLoading -> onLoadingChanged(isLoading) }
      model.cardBindingInProgress.observe(viewLifecycleOwner) { state -> onSpinnerChanged(state) }
      model.errorCode.observe(viewLifecycleOwner) { resId -> onErrorMessage(resId) }
      model.selectedMethod.observe(viewLifecycleOwner) { selected -> onMethodSelected(selected) }
      model.paymentMethodsUpdated.observe(viewLifecycleOwner) {
        dismissAllowingStateLoss()
      }
      // The ViewModel reads the same arguments that newInstance filled in.
      model.init(this@PaymentMethodsPanel.context, arguments)
    }
  }

  /**
   * The sheet callback is removed first so a late state change cannot call dismiss on a destroyed
   * panel.
   */
  override fun onDestroy() {
    super.onDestroy()
    bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
    // The panel is recreated after a configuration change, so nothing is reported then.
    if (activity?.isChangingConfigurations == true) return
    // When the panel closes without an explicit choice, the listener still gets the current
    // selection from the list state, which may be null, and onDismissed follows in both cases.
    if (!resultDelivered) {
      listener?.onSelected(viewModel.paymentMethods.value?.second)
    }
    listener?.onDismissed()
  }

  /**
   * The listener is cleared here so the panel holds no reference to its host after it is detached.
   */
  override fun onDetach() {
    super.onDetach()
    listener = null
    refreshLauncher?.unregister()
    onboardingLauncher?.unregister()
    calsavoLauncher?.unregister()
    webLauncher?.unregister()
    requiredProfileLauncher?.unregister()
    identityLauncher?.unregister()
  }

  companion object {
    /**
     * The trip id is stored only when it is present, while the selected method (possibly null) and
     * the tariff list are always stored; analytics and the ViewModel read them back in
     * onViewCreated.
     */
    fun newInstance(
      listener: Listener?,
      tripId: Long?,
      selectedMethod: PaymentMethodUI?,
      selectedTariffs: ArrayList<Int>
    ): PaymentMethodsPanel {
      return PaymentMethodsPanel().apply {
        setListener(listener)
        val args = Bundle().apply {
          if (tripId != null) {
            putLong("extraTripId", tripId)
          }
          putParcelable("extraSelectedPaymentMethod", selectedMethod)
          putIntegerArrayList("extraSelectedTariffs", selectedTariffs)
        }
        arguments = args
      }
    }
  }
}
