/*
 * Hosts the wallet-creation flow in a navigation host and acts as ControlPanel and ViewHost for
 * its screens. onCreate inflates the container binding. Only if setContentViewSafely succeeds does
 * it set up the toolbar, back navigation and a destination listener that shows or hides the logo.
 * The interface members forward to the toolbar, progress bar or divider. Because binding is
 * lateinit, they depend on onCreate having run.
 */
package com.priravik.priravik.feature.calsavo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import ui.callbacks.ControlPanel
import ui.callbacks.ViewHost
import com.priravik.priravik.feature.main.FlagProvider
import ui.binding2.MainContainerBinding
import res.R.id as ViewIds
import app.res.StringIds
import app.ui.setNavigationIcon as applyWindowInsets
import app.ui.setGone
import views.setEnabledAnimated as setViewEnabled
import app.ui.setVisible

class CreateCalsavoWalletActivity : CalsavoWalletActivityBase(),
    ControlPanel, ViewHost {
    /**
     * Falls back to 0 when there is no toolbar.
     */
    override val count: Int get() = toolbar?.measuredHeight ?: 0
    override val rootView: View get() = binding.progressBinding.progressBar
    override fun setEnabled(enabled: Boolean) {
        toolbar?.setViewEnabled(enabled)
    }
    override fun setTitle(title: CharSequence?) {
        toolbar?.setTitle(title)
    }
    override fun refresh() {
        binding.progressBinding.progressBar.hide(this)
    }
    override fun setProgress(progress: Float) {
        // The progress value is used directly as the divider's alpha. Values are meant to be 0 to
        // 1, where 0 hides the divider and 1 makes it opaque.
        binding.divider.alpha = progress
    }
    override fun onVisibilityChanged(visible: Boolean) {
        // The explicit super<ControlPanel> picks ControlPanel's implementation of
        // onVisibilityChanged.
        super<ControlPanel>.onVisibilityChanged(visible)
    }
    private lateinit var binding: MainContainerBinding
    override fun showMessage(message: String?, cancellable: Boolean) {
        binding.progressBinding.progressBar.show(this, message, cancellable)
    }
    override fun onBackPressed() {
        // The screen currently shown in the nav host decides whether the activity may close
        val enable = supportFragmentManager
            .findFragmentById(ViewIds.navHostFragment)
            ?.childFragmentManager
            ?.fragments
            ?.getOrNull(0)
            ?.let { (it as? FlagProvider)?.isEnabled() }
        // enable is null when there is no fragment or the first one is not a FlagProvider. Null
        // and false both block the back press, so the activity only closes when the current screen
        // returns true.
        if (enable == true) {
            super.onBackPressed()
        }
    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainContainerBinding.inflate(layoutInflater)
        // If this returns false, the toolbar, its back handler and the logo listener are never set
        // up.
        if (setContentViewSafely(
                binding.root
            )
        ) {
            toolbar = binding.toolbar
            toolbar?.applyWindowInsets(this)
            toolbar?.setNavigationContentDescription(StringIds.backContentDescription)
            toolbar?.setNavigationOnClickListener {
                // The navigation icon goes through the same onBackPressed gate as the system back
                // button.
                this@CreateCalsavoWalletActivity.onBackPressed()
            }
            val fragment = supportFragmentManager.findFragmentById(ViewIds.navHostFragment) as? NavHostFragment
            fragment?.navController?.addOnDestinationChangedListener { _, destination, _ ->
                when (destination.id) {
                    ViewIds.destinationWithoutLogo -> {
                        binding.logoImage.setGone()
                    }
                    ViewIds.destinationWithLogo -> {
                        binding.logoImage.setVisible()
                    }
                }
            }
        }
    }
    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, CreateCalsavoWalletActivity::class.java)
        }
    }
}
