/*
 * Runs a promo-code screen where a signed-in user types a code and activates it, browses a list of
 * promotions and sees their own referral amount with a share button. PremiumProgramViewModel
 * publishes LiveData that drives the view. The authorized flag switches the single action button
 * between login and activation. The progress and result streams lock the input while a request
 * runs and unlock it afterwards. Login goes through an activity-result launcher registered in
 * onAttach, and its result only redraws the screen. Views are built before the observers attach,
 * and the view model is initialised last so that every emission finds a ready view.
 */
package com.priravik.priravik.feature.premium

import app.analytics5.PromoTracker
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.Promo
import com.priravik.priravik.struct.UserInfo
import com.priravik.priravik.utils.DisplayUtils
import com.priravik.tools.AbsTextWatcher
import com.priravik.tools.ui.PaddingItemDecoration
import ui.binding2.CoordinatorScreenBinding
import javax.inject.Inject
import app.res.StringIds
import snack.SnackDatasetBuilder
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.ui.awaitStatusBarHeight
import app.ui.dpToPixelsInt
import app.ui.setNavigationIcon as setActionBarNavigationIcon
import app.ui.setGone
import app.ui.setInvisible
import app.ui.setViewTopMargin
import app.ui.setVisible
import app.decoration.SpacingItemDecoration
import res.R.id as ViewIds

/**
 * Implements isEnabled as a close hook: it asks the host to close and returns false, and the
 * activation event reuses it to leave the screen.
 */
class PremiumProgramFragment : PremiumProgramFragmentHiltBase(), FlagProvider {
    interface Callbacks {
        fun onClose()
    }

    /**
     * Null when the host context does not implement Callbacks; every close request is then
     * silently dropped.
     */
    private var listener: Callbacks? = null
    private lateinit var binding: CoordinatorScreenBinding

    @Inject
    lateinit var promoCodeAnalytics: PromoTracker

    private val viewModel: PremiumProgramViewModel by viewModels()
    private var adapter: PremiumAdapter? = null
    /**
     * Created in onAttach and unregistered in onDetach, so it exists only while the fragment is
     * attached.
     */
    private var loginLauncher: ActivityResultLauncher<Intent>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callbacks) {
            listener = context
        }
        // Registration has to happen before the fragment is created, which is why it lives in
        // onAttach rather than next to openLogin.
        loginLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onLoginResult(it) }
    }

    override fun onDetach() {
        super.onDetach()
        loginLauncher?.unregister()
    }

    /**
     * Called by onBackRequested as well as by FlagProvider users, so an activation event and a
     * close request behave the same.
     */
    override fun isEnabled(): Boolean {
        listener?.onClose()
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CoordinatorScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Refreshes the authorized flag on every start, for example after returning from
        // LoginActivity; a change reaches display through onStateChanged.
        viewModel.updateAuthorized()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        promoCodeAnalytics.trackPromoScreen()
        // Views and the adapter must exist before the observers below fire, since they write
        // straight into binding views and the adapter.
        initViews()
        setViewsListeners()
        viewModel.authorized.observe(viewLifecycleOwner, this::onStateChanged)
        viewModel.progress.observe(viewLifecycleOwner, this::onProgressChanged)
        viewModel.promoCode.observe(viewLifecycleOwner, this::onPromoCodeChanged)
        viewModel.userInfo.observe(viewLifecycleOwner, this::onPromoInfoChanged)
        viewModel.tariffs.observe(viewLifecycleOwner, this::onListChanged)
        viewModel.promoResult.observe(viewLifecycleOwner, this::onResultChanged)
        viewModel.loginRequired.observe(viewLifecycleOwner, this::onLoginRequested)
        viewModel.activationEvent.observe(viewLifecycleOwner, this::onBackRequested)
        // The URI comes from the "extraUri" argument; newInstance never sets it, so it is null
        // unless a caller adds it.
        viewModel.init(requireContext(), arguments?.getParcelable<Uri>("extraUri"))
    }

    override fun display() {
        super.display()
        // Drawing is skipped while the base class reports the screen inactive; onStateChanged and
        // onLoginResult call display again later.
        if (!isActive()) return
        // A flag that has not been emitted yet counts as logged out, so the login prompt shows
        // first.
        val authorized: Boolean = viewModel.authorized.value ?: false
        if (!authorized) {
            binding.inputLayout.setGone()
            binding.footerText.setVisible()
            binding.footerText.text = getString(StringIds.loginRequiredText)
            binding.actionButton.setSectionLabel(0, getString(StringIds.loginButton))
            binding.actionButton.contentDescription = getString(StringIds.loginButton)
        } else {
            binding.inputLayout.setVisible()
            binding.footerText.setGone()
            binding.actionButton.setSectionLabel(0, getString(StringIds.activateButton))
            binding.actionButton.contentDescription = getString(StringIds.activateButton)
        }
    }

    override fun initViews() {
        super.initViews()
        // Missing arguments give null here, which is treated like false, so the toolbar is shown.
        val hideToolbar = arguments?.getBoolean("extraHideToolbar", false)
        if (hideToolbar == true) {
            binding.toolbarView.setGone()
        } else {
            binding.toolbarView.setVisible()
            binding.toolbarView.setTitle(StringIds.premiumTitle)
            binding.toolbarView.setActionBarNavigationIcon(requireContext())
            binding.toolbarView.setNavigationContentDescription(StringIds.backDescription)
            binding.toolbarView.setNavigationOnClickListener(this::onBackClicked)
            // No offset is applied when the fragment has no context; otherwise the status-bar
            // height arrives later through applyToolbarOffset.
            context?.awaitStatusBarHeight(binding.root, this::applyToolbarOffset)
        }
        binding.actionButton.setVisible()
        // The ticket screen's panels share this layout; nothing fills them on this screen.
        binding.root.findViewById<View>(ViewIds.coordinator_status_panel).setGone()
        binding.root.findViewById<View>(ViewIds.coordinator_toolbar_panel).setGone()
        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val decoration1 = PaddingItemDecoration(
            0,
            requireContext().dpToPixelsInt(8),
            requireContext().dpToPixelsInt(8)
        )
        recyclerView.addItemDecoration(decoration1)
        val decoration2 = SpacingItemDecoration(requireContext().dpToPixelsInt(8), Gravity.BOTTOM)
        recyclerView.addItemDecoration(decoration2)
        // A null promo id is passed to analytics as null; the tapped view is handed to the details
        // screen as the transition view.
        val clickListener = object :PremiumAdapter.PromoClickListener{
            override fun onPromoClick(item: Promo, transitionView: View) {
                promoCodeAnalytics.trackPromotionsClick(item.id?.toInt())
                PremiumDetailsActivity.Launcher.launch(
                    requireActivity(),
                    item,
                    null,
                    transitionView
                )
            }
        }
        adapter = PremiumAdapter(requireContext(), clickListener)
        recyclerView.adapter = adapter
        // Appending keeps any filters set by the layout, and every typed code is forced to upper
        // case.
        binding.searchInput.filters += InputFilter.AllCaps()
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        binding.searchInput.addTextChangedListener(object : AbsTextWatcher() {
            // Starts blank, so the first non-blank input is tracked; clearing the field and typing
            // again tracks it once more.
            private var previousText: String? = ""
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (previousText.isNullOrBlank() && count > 0) {
                    val activityName = requireActivity().javaClass.simpleName
                    promoCodeAnalytics.trackPromoCodeScreen(activityName)
                }
                previousText = s?.toString()
            }
        })
        binding.searchInput.setOnEditorActionListener(this::onEditorAction)
        binding.searchInput.setOnKeyListener(this::onKeyPressed)
        // The authorized flag is read at click time, so one button serves both login and
        // activation.
        binding.actionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(section: Int) {
                val authorized = viewModel.authorized.value ?: false
                if (authorized) {
                    submitPromoCode()
                } else {
                    promoCodeAnalytics.trackLogin()
                    openLogin()
                }
            }
        })
    }

    private fun applyToolbarOffset(offset: Int) {
        // Adds the offset to the current top margin, using 0 when the params are not margin
        // params; a margin of 16 and an offset of 72 gives 88.
        binding.rootContainer.setViewTopMargin(((binding.rootContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + offset)
    }

    /**
     * Every snackbar on this screen goes through here; a null from the base class is passed on
     * unchanged.
     */
    override fun showSnackbar(block: SnackDatasetBuilder.() -> Unit): Snackbar? {
        return super.showSnackbar(block)?.apply {
            // Shift the snackbar up by 48dp
            view.translationY = -context.dpToPixelsInt(48).toFloat()
        }
    }

    private fun onBackClicked(view: View) {
        listener?.onClose()
    }

    private fun onLoginResult(result: ActivityResult) {
        display()
    }

    private fun onStateChanged(value: Boolean) {
        display()
    }

    private fun onProgressChanged(show: Boolean) {
        if (show) binding.header.progressBar.show() else binding.header.progressBar.hide()
    }

    private fun onPromoCodeChanged(value: String?) {
        // setText fires the text watcher, so a code pushed by the view model into an empty field
        // also counts as the first entry for analytics.
        binding.searchInput.setText(value)
    }

    private fun onPromoInfoChanged(value: UserInfo?) {
        showPromoInfo(value)
    }

    private fun onListChanged(list: List<Promo>?) {
        showPromoList(list)
    }

    private fun onResultChanged(response: ActivatePromoCodeResponse?) {
        showPaymentResult(response)
    }

    private fun onLoginRequested(value: Unit) {
        openLogin()
    }

    private fun onBackRequested(value: Unit) {
        // The activation event carries no data; it only closes the screen through the host.
        isEnabled()
    }

    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // The send action is consumed either way so the keyboard does not run its default action,
        // but only a key-down event or a keyboard action without an event submits.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // A null event means the keyboard sent the action directly rather than through a key
            // press.
            if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                submitPromoCode()
            }
            return true
        }
        return false
    }

    /**
     * Both the down and up Enter events are consumed so neither reaches the default handling;
     * submitting only on down means one press sends one request.
     */
    private fun onKeyPressed(view: View, keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    submitPromoCode()
                }
                true
            }
            else -> false
        }
    }

    private fun submitPromoCode() {
        // The text is not trimmed, so a code made only of spaces passes the emptiness check.
        val promoCode = binding.searchInput.text.toString()
        if (promoCode.isEmpty()) {
            showSnackbar { showPromoErrorSnack(this) }
            return
        }
        // The field stays disabled and the button hidden until showPaymentResult restores them;
        // setInvisible keeps the button's layout space.
        binding.searchInput.isEnabled = false
        binding.actionButton.setInvisible()
        binding.progressBar.setVisible()
        viewModel.activatePromoCode(promoCode)
        promoCodeAnalytics.trackPromoCodeActive(promoCode)
    }

    private fun showPromoErrorSnack(showSnack: SnackDatasetBuilder) {
        // A resource string is used as is, a remote one is converted with toString, and any other
        // result leaves an empty message.
        val result = stringManager.resolve(StringRequest.ResourceId(StringIds.emptyPromoCodeError))
        showSnack.message = when (result) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
    }

    private fun openLogin() {
        // The screen's deeplink is forwarded so login can return to it; the result only triggers a
        // redraw in onLoginResult.
        loginLauncher?.launch(LoginActivity.Launcher.createIntent(requireActivity(), lastDeeplink = arguments?.getParcelable<Uri>("extraUri")))
    }

    /**
     * Controls are restored before any branch, so every outcome re-enables input. A null response
     * means the request failed and shows a generic error. A success of false or null is tracked as
     * an error but still falls through to the item and message handling below.
     */
    private fun showPaymentResult(b: ActivatePromoCodeResponse?) {
        binding.actionButton.setVisible()
        binding.progressBar.setInvisible()
        binding.searchInput.isEnabled = true
        if (b == null) {
            showSnackbar { showRequestErrorSnack(this) }
            val activityName = requireActivity().javaClass.simpleName
            promoCodeAnalytics.trackPromoCodeError(activityName)
            return
        } else {
            if (b.success==true){
                val activityName = requireActivity().javaClass.simpleName
                promoCodeAnalytics.trackPromoCodeOk(activityName)
                // Only a successful activation clears the typed code; a failed one leaves it in
                // place for editing.
                binding.searchInput.setText("")
            }else{
                val activityName = requireActivity().javaClass.simpleName
                promoCodeAnalytics.trackPromoCodeError(activityName)
            }
        }
        // A returned promo item opens its details screen with the message attached, so no snackbar
        // is shown in that case.
        if (b.promoItem != null) {
            PremiumDetailsActivity.Launcher.launch(requireActivity(), b.promoItem, b.message, null)
            return
        } else if (!b.message.isNullOrBlank()) {
           showSnackbar { showMessageSnack(b, this) }
        }
    }

    private fun showRequestErrorSnack(showSnack: SnackDatasetBuilder) {
        val result = stringManager.resolve(StringRequest.ResourceId(StringIds.requestError))
        showSnack.message = when (result) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
    }

    private fun showMessageSnack(response: ActivatePromoCodeResponse, showSnack: SnackDatasetBuilder) {
        showSnack.message = response.message
        showSnack.duration = 0
    }

    private fun showPromoInfo(b: UserInfo?) {
        binding.bottomPanel.setVisible()
        // The list is hidden only while tariffs have not arrived yet; a later showPromoList makes
        // it visible again.
        if (viewModel.tariffs.value == null) binding.recyclerView.setGone()
        if (b != null && !b.text.isNullOrBlank()) {
            // The placeholder in the formatted amount is replaced with the configured currency for
            // screen readers; a null amount is formatted as an empty string.
            binding.subtitle.setText(DisplayUtils.formatWithRubIconRes(requireContext(), b.amount ?: "", 20), TextView.BufferType.SPANNABLE)
            // Screen readers get the currency in place of the icon placeholder
            binding.subtitle.contentDescription =
                binding.subtitle.text.toString().replace("#maximpremrub#", buildConfiguration.currency)
            binding.title.text = b.text
            // A new listener is set on each emission and captures that UserInfo, so sharing always
            // uses the latest shareText.
            binding.secondaryButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {

                override fun onSectionClick(section: Int) {
                    val share = Intent(Intent.ACTION_SEND)
                    share.type = "text/plain"
                    share.putExtra(Intent.EXTRA_TEXT, b.shareText)
                    startActivity(Intent.createChooser(share, null))
                }
            })
            binding.infoPanel.setVisible()
        } else {
            // A null UserInfo or blank text hides the panel and reports a request error instead.
            binding.infoPanel.setGone()
            showSnackbar { showListErrorSnack(this) }
        }
    }

    private fun showListErrorSnack(showSnack: SnackDatasetBuilder) {
        val result = stringManager.resolve(StringRequest.ResourceId(StringIds.requestError))
        showSnack.message = when (result) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
    }

    /**
     * The list is shown and the scroll view hidden even for a null list, which keeps the previous
     * items.
     */
    private fun showPromoList(list: List<Promo>?) {
        binding.bottomPanel.setVisible()
        binding.recyclerView.setVisible()
        binding.scrollView.setGone()
        if (list != null) {
            adapter?.setItems(list)
        }
    }

    companion object {
        /**
         * Only the toolbar flag is stored; the "extraUri" argument read elsewhere has to be added
         * by the caller.
         */
        fun newInstance(hideToolbar: Boolean): PremiumProgramFragment {
            val fragment = PremiumProgramFragment()
            val args = Bundle()
            args.putBoolean("extraHideToolbar", hideToolbar)
            fragment.arguments = args
            return fragment
        }
    }
}
