package com.priravik.priravik.feature.main.menu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.analytics5.ScreenCallbacks
import app.menu.MenuViewModel
import app.ui.setVisibleIf
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.feature.calsavo.CalsavoWalletInfoPanel
import com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpPanel
import com.priravik.priravik.feature.calsavo.CreateCalsavoWalletActivity
import com.priravik.priravik.feature.main.MainActivityContract
import com.priravik.priravik.struct.LinkItem
import kotlinx.coroutines.launch
import menu.MenuItemClickListener
import res.R.id as ViewIds
import res.R.string as StringRes
import ui.binding2.MainContentBinding
import javax.inject.Inject
import webview.WebViewDataset

/**
 * The menu tab: the account header, the menu entries and the custom links of the menu config. A
 * tapped entry is handed to the host activity (MenuItemClickListener) by its menu id.
 */
class MenuFragment : MenuFragmentBase() {

    lateinit var binding: MainContentBinding

    val menuViewModel: MenuViewModel by activityViewModels()

    // The wallet's events (CalsavoAnalytics): wMenuCalsavo when the menu shows the wallet.
    @Inject
    lateinit var analytics: ScreenCallbacks

    // Onboarding of the wallet; a finished onboarding goes on to the wallet creation.
    var connectLauncher: ActivityResultLauncher<Intent>? = null

    // Wallet creation; its end reloads the wallet shown in the menu.
    var createCalsavoLauncher: ActivityResultLauncher<Intent>? = null

    override val rootView: View
        get() = binding.root

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        connectLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                createCalsavoLauncher?.launch(CreateCalsavoWalletActivity.createIntent(requireContext()))
            }
        }
        createCalsavoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            menuViewModel.updateCalsavoWallet(true, 0L)
        }
        // The view model reloads the menu and observes the notifications while the tab is started.
        lifecycle.addObserver(menuViewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = MainContentBinding.inflate(inflater, container, false)
        initViews()
        setViewsListeners()
        return binding.root
    }

    override fun initViews() {
        super.initViews()
        binding.rowTitle.setText(StringRes.settingsTitle)
        binding.secondRowTitle.setText(StringRes.paymentAccountTitle)
        binding.thirdRowTitle.setText(StringRes.feedbackTitle)
        binding.fourthRowTitle.setText(StringRes.notifications_title)
        binding.footerText.setText(StringRes.aboutTitle)
        binding.cardTitle.setText(StringRes.menuIntercity)
        binding.bottomTitle.setText(StringRes.menuShare)
        binding.buttonText.setText(StringRes.menuExit)
        binding.detailBlock.actionButton.setText(StringRes.replenishmentTitle)

        menuViewModel.loading.observe(viewLifecycleOwner) { binding.loadingView.setVisibleIf(it) }
        menuViewModel.authorized.observe(viewLifecycleOwner) { authorized ->
            // Signed out, the header offers the sign in instead of the account.
            if (!authorized) {
                binding.titleText.setText(StringRes.signIn)
                binding.subtitleText.text = ""
            }
            binding.secondRowLayout.setVisibleIf(authorized)
            binding.fourthRowLayout.setVisibleIf(authorized)
        }
        menuViewModel.accountInfo.observe(viewLifecycleOwner) { (phone, name) ->
            if (menuViewModel.authorized.value == true) {
                binding.titleText.text = phone
                binding.subtitleText.text = name
                binding.subtitleText.setVisibleIf(name.isNotEmpty())
            }
        }
        menuViewModel.isCorporate.observe(viewLifecycleOwner) { binding.cardLayout.setVisibleIf(it) }
        menuViewModel.hasFeature.observe(viewLifecycleOwner) { hasCard ->
            // Without a payment method the payment entry carries the add-card badge.
            setAddCardBadgeVisibility(this, !hasCard && menuViewModel.authorized.value == true)
        }
        menuViewModel.dtmfCode.observe(viewLifecycleOwner) { code ->
            binding.footerNote.text = code
            binding.footerRow.setVisibleIf(code.isNotBlank())
        }
        menuViewModel.feedback.observe(viewLifecycleOwner) { updateBadge(binding.badgeContainerFeedback, it) }
        menuViewModel.noncash.observe(viewLifecycleOwner) { updateBadge(binding.badgeContainerNoncash, it) }
        menuViewModel.promoCode.observe(viewLifecycleOwner) { updateBadge(binding.badgeContainerPromocode, it) }
        menuViewModel.notificationsCount.observe(viewLifecycleOwner) { updateBadge(binding.badgeContainerNotifications, it) }
        menuViewModel.hasNotifications.observe(viewLifecycleOwner) { has ->
            // A dot while the config counts notifications and no unread count is known.
            if (menuViewModel.notificationsCount.value == null) {
                updateBadge(binding.badgeContainerNotifications, if (has) 0 else null)
            }
        }
        menuViewModel.calsavoBalance.observe(viewLifecycleOwner) { updateBadge(binding.badgeContainerCalsavo, it) }
        menuViewModel.calsavoData.observe(viewLifecycleOwner) { account ->
            // The wallet balance under the payment entry.
            binding.secondRowSubtitle.text = account?.saldo.orEmpty()
            binding.secondRowSubtitle.setVisibleIf(account != null)
            // The wallet's card (its info) and its top-up button.
            binding.summaryBlock.root.setVisibleIf(account != null)
            binding.detailBlock.root.setVisibleIf(account != null)
            account?.let { analytics.onSelect(it.rawPromotion, it.isActive) }
        }
        menuViewModel.calsavoWallet.observe(viewLifecycleOwner) { onboarding ->
            // The wallet banner stands while the account still has to be registered.
            binding.itemLayout.setVisibleIf(onboarding != null)
        }
        menuViewModel.walletRegistrationRequired.observe(viewLifecycleOwner) { required ->
            if (required == true) {
                viewLifecycleOwner.lifecycleScope.launch { showCalsavoRegistrationBanner(this@MenuFragment) }
            }
        }
        menuViewModel.cards.observe(viewLifecycleOwner) { (links, _) -> showLinks(links) }
        menuViewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrBlank()) {
                showSnack { message(message) }
            }
        }
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        binding.headerLayout.setOnClickListener {
            // Signed in, the header opens the profile; signed out, the sign in.
            if (menuViewModel.authorized.value == true) (activity as? MainActivityContract)?.onProfileClick() else onMenuItem(ViewIds.menuLogin)
        }
        binding.rowLayout.setOnClickListener { onMenuItem(ViewIds.menuPreferences) }
        binding.secondRowLayout.setOnClickListener {
            menuViewModel.sendEventOpenMenuItem(ViewIds.menu_noncash)
            onMenuItem(ViewIds.menuPaymentAccount)
        }
        binding.thirdRowLayout.setOnClickListener {
            menuViewModel.sendEventOpenMenuItem(ViewIds.menu_feedback)
            onMenuItem(ViewIds.menuFeedback)
        }
        binding.fourthRowLayout.setOnClickListener { onMenuItem(ViewIds.menuNotifications) }
        binding.footerLayout.setOnClickListener { onMenuItem(ViewIds.menuAbout) }
        binding.cardLayout.setOnClickListener {
            menuViewModel.sendEventOpenMenuItem(ViewIds.menu_shared_intercity)
            onMenuItem(ViewIds.menuJointTrip)
        }
        binding.bottomLayout.setOnClickListener { onMenuItem(ViewIds.menuShare) }
        binding.buttonRow.setOnClickListener { onMenuItem(ViewIds.menuExit) }
        binding.summaryBlock.root.setOnClickListener {
            CalsavoWalletInfoPanel.newInstance(menuViewModel.calsavoData.value?.id).show(childFragmentManager, "calsavoWalletInfo")
        }
        binding.detailBlock.actionButton.setOnClickListener {
            CalsavoWalletTopUpPanel.newInstance(menuViewModel.calsavoData.value?.id).show(childFragmentManager, "calsavoWalletTopUp")
        }
        binding.itemLayout.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch { showCalsavoRegistrationBanner(this@MenuFragment) }
        }
    }

    private fun onMenuItem(itemId: Int) {
        (activity as? MenuItemClickListener)?.menuItemClick(itemId)
    }

    /**
     * The custom links of the menu config, one row each in tabRow; a link marked inside opens in
     * the app's web view, any other in the browser.
     */
    private fun showLinks(links: List<LinkItem>) {
        val container = binding.tabRow
        container.removeAllViews()
        links.forEach { link ->
            val item = menuViewModel.applyThemeToOfferItem(link) ?: link
            container.addView(TextView(requireContext()).apply {
                text = item.customUrlTitle ?: item.customUrl
                setOnClickListener { openLink(item) }
            })
        }
        container.setVisibleIf(links.isNotEmpty())
    }

    private fun openLink(item: LinkItem) {
        val url = menuViewModel.buildUrl(item.customUrl) ?: return
        item.type?.let { menuViewModel.sendEventOpenMenuItem(it) }
        if (item.isInside) {
            startActivity(WebViewActivity.createIntent(requireContext(), WebViewDataset(url, item.customUrlTitle.orEmpty())))
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /**
     * null hides the badge, 0 shows it as a dot, a positive count shows the number.
     */
    fun updateBadge(container: FrameLayout, value: Int?) {
        container.setVisibleIf(value != null)
        if (value == null) return
        val counter = container.getChildAt(0) as? TextView ?: TextView(container.context).also {
            it.gravity = Gravity.CENTER
            container.addView(it)
        }
        counter.text = if (value > 0) value.toString() else ""
    }
}
