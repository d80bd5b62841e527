/*
 * Hosts the profile screens in one fragment container and turns ProfileActivityViewModel events
 * into navigation, dialogs and finishing. onCreate stops early if the content view cannot be set
 * or the user is not already marked authorized. Otherwise it wires the observers and then calls
 * onAuthorizedCheck, whose events show the profile fragment, show a logout dialog, restart login
 * or close the activity. ProfileFragment and EmergencyFragment replace each other through
 * callbacks that also toggle the options menu and the backEnabled flag. That flag, the visible
 * fragment's FlagProvider state and the view model's running job decide whether back and menu
 * actions are ignored.
 */
package com.priravik.priravik.feature.profile

import app.analytics5.ProfileTracker
import android.content.Context
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import res.R.attr as AttrIds
import com.priravik.priravik.feature.emergency.EmergencyFragment
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.FlagProvider
import ui.binding2.PageContainerBinding
import dialog2.defaultDialog
import app.ui.resolveThemeAttribute as getColorFromAttr
import app.ui.setActionBarNavigationIcon as setUpHomeButton
import app.ui.showDialogInActivity as showDialog
import app.res.StringIds
import res.R.anim as AnimIds
import res.R.menu as MenuIds
import res.R.id as ViewIds
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import javax.inject.Inject

class ProfileActivity : ProfileHiltActivity() {

    @Inject
    lateinit var profileAnalytics: ProfileTracker

    private lateinit var binding: PageContainerBinding
    /**
     * When true, onCreateOptionsMenu leaves the menu empty; change it only through setMenuHidden
     * so the menu is rebuilt.
     */
    private var menuHidden = false
    /**
     * Cleared by child fragment callbacks while they load; gates the home button and the call menu
     * action.
     */
    private var backEnabled = true
    private val viewModel: ProfileActivityViewModel by viewModels()

    private fun setMenuHidden(hidden: Boolean) {
        menuHidden = hidden
        invalidateOptionsMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PageContainerBinding.inflate(layoutInflater)

        if (!setContentViewSafely(binding.root)) {
            return
        }

        // A null value counts as not authorized, so the activity closes before any observer is
        // registered.
        if (viewModel.isAuthorizedLive.value != true) {
            finish()
            return
        }

        initViews()
        profileAnalytics.trackScreenOpen("menu")

        viewModel.isLoggingOutLive.observe(this) { isLoggingOut ->
            if (isLoggingOut) {
                showLoading(null)
            } else {
                hideProgressBar()
            }
        }
        viewModel.authorizedEventLive.observe(this) {
            showMainFragment(animate = false)
        }
        viewModel.unauthorizedEventLive.observe(this) {
            showLogoutDialog()
        }
        // fromMenu must be non-null here, since the double-bang throws otherwise; it decides
        // whether login starts in a cleared task.
        viewModel.loginRequiredLive.observe(this) { fromMenu ->
            restartLogin(isFromMenu = fromMenu!!)
        }
        viewModel.logoutEventLive.observe(this) {
            finish()
        }

        // Called last, once every observer is attached, to start the check whose outcome arrives
        // through the events above.
        viewModel.onAuthorizedCheck()
    }

    override fun initViews() {
        super.initViews()
        toolbar = binding.footer.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setUpHomeButton(this)
            it.setHomeActionContentDescription(StringIds.back)
        }
        progressBar = binding.header.progressBar
        progressBar?.z
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu == null) return false
        super.onPrepareOptionsMenu(menu)
        val item = menu.findItem(ViewIds.call)
        // BlendModeColorFilter exists only from API 29, so older devices use the compat factory;
        // both tint the call icon with menuIconColor using SRC_IN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            item?.icon?.let { drawable ->
                drawable.colorFilter = BlendModeColorFilter(getColorFromAttr(AttrIds.menuIconColor), BlendMode.SRC_IN)
            }
        } else {
            item?.icon?.let { drawable ->
                drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    getColorFromAttr(AttrIds.menuIconColor),
                    BlendModeCompat.SRC_IN
                )
            }
        }
        return true
    }

    override fun onDestroy() {
        profileAnalytics.trackScreenClose()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true with nothing inflated shows an empty menu while menuHidden is set.
        if (!menuHidden) {
            menuInflater.inflate(MenuIds.menuProfile, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The item is consumed even when back is blocked, so no default up handling runs.
                if (backEnabled) {
                    onBackPressed()
                }
                return true
            }
            ViewIds.call -> {
                profileAnalytics.trackLogOutClick()
                // The click is tracked even while back is disabled, but the login check starts
                // only when it is enabled.
                if (backEnabled) {
                    viewModel.onLoginCheck()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        val current = supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)
        // Back is swallowed while the visible fragment reports itself disabled or while the view
        // model has a job running.
        if (current is FlagProvider && !current.isEnabled()) {
            return
        }
        if (viewModel.isJobActive) {
            return
        }
        super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets showMainFragment read the new extras and data.
        setIntent(intent)
        showMainFragment(animate = false)
    }

    private fun restartLogin(isFromMenu: Boolean) {
        showLoading(null)
        val intent = LoginActivity.createIntent(
            context = this,
            intentFlag = if (isFromMenu) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK else null,
            redirectToActivity = true
        )
        LoginActivity.start(this, intent)
    }

    private fun showEmergencyFragment() {
        // runCatching drops any exception from building or committing the transaction, such as a
        // commit after state was saved, leaving the current fragment in place.
        runCatching {
            supportActionBar?.setHomeActionContentDescription(StringIds.profileTitle)
            supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    AnimIds.interpolator_overshoot_in_from_right,
                    AnimIds.interpolator_overshoot_out_to_right
                )
                replace(
                    ViewIds.fragmentContainer,
                    EmergencyFragment.newInstance(object : EmergencyFragment.EmergencyFragmentListener {

                        override fun onLoadingChanged(enabled: Boolean) {
                            // Unlike ProfileFragment's callback, this one passes the value
                            // straight through: true allows back and the call action.
                            backEnabled = enabled
                        }

                        override fun onClosed() {
                            // Restores the menu hidden on entry and returns to the profile
                            // fragment with the fade animation.
                            setMenuHidden(false)
                            showMainFragment(animate = true)
                        }
                    })
                )
            }.commit()
        }
    }

    private fun showLogoutDialog() {
        showDialog(defaultDialog {
            val message = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.logoutMessage))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
            setMessage(message)
            options {
                // Cancelling the dialog is tracked separately from either button result.
                onCancel {
                    profileAnalytics.trackDialogDismiss("logout")
                }
            }
            buttons {
                val cancelText = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.logoutCancel))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
                addButton(cancelText) {
                    profileAnalytics.trackDialogResult("logout", false)
                }
                val confirmText = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.logoutConfirm))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
                // Only the confirm button calls logout; the cancel button just records the choice.
                addDefaultStyleButton(confirmText) {
                    profileAnalytics.trackDialogResult("logout", true)
                    viewModel.logout()
                }
            }
        })
    }

    private fun showMainFragment(animate: Boolean) {
        // The data is read before the transaction and cleared at the end, even if the transaction
        // fails. A later call, such as after EmergencyFragment closes, therefore builds the
        // fragment without the same data.
        val intentUri = intent?.data
        runCatching {
            supportActionBar?.setTitle(StringIds.profileTitle)
            supportActionBar?.setHomeActionContentDescription(StringIds.menuTitle)
            val transaction = supportFragmentManager.beginTransaction()
            // Only the return from EmergencyFragment animates; first display and new intents pass
            // false.
            if (animate) {
                transaction.setCustomAnimations(
                    AnimIds.interpolator_accelerate_in_alpha,
                    AnimIds.interpolator_fast_out_alpha
                )
            }
            transaction.replace(
                ViewIds.fragmentContainer,
                ProfileFragment.newInstance(
                    intent?.extras,
                    intentUri,
                    object : ProfileFragment.ProfileCallbacks {

                        override fun onPanelDismissed() {
                            // no-op
                        }

                        override fun onRetryRequested() {
                            viewModel.logout()
                        }

                        override fun onSaveCompleted() {
                            finish()
                        }

                        // A finished submit hides the menu and swaps in EmergencyFragment.
                        override fun onSubmitCompleted() {
                            setMenuHidden(true)
                            showEmergencyFragment()
                        }

                        override fun onLoadingChanged(isLoading: Boolean) {
                            // Inverted here: while loading, back and the call action are blocked.
                            backEnabled = !isLoading
                        }
                    }
                )
            )
            transaction.commit()
        }
        intent?.data = null
    }

    companion object {
        /**
         * Starts the activity with no extras or data, so the profile fragment gets none from the
         * intent.
         */
        fun start(context: Context) {
            val intent = Intent(context, ProfileActivity::class.java)
            context.startActivity(intent)
        }
    }
}
