/*
 * Hosts a settings navigation graph inside an activity and turns the toolbar into an up-enabled
 * action bar. onCreate inflates the binding, runs initViews and then observes two view model
 * streams. A biometricPrompt emission navigates forward, and a result emission either finishes the
 * activity or returns to the start screen. Back presses from the system or the toolbar pass
 * through onBackPressed, where the fragment currently shown can veto them.
 */
package com.priravik.priravik.feature.biometrics.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import ui.callbacks.ControlPanel
import com.priravik.priravik.feature.biometrics.BiometricEvent
import com.priravik.priravik.feature.biometrics.BiometricLoginViewModel
import com.priravik.priravik.feature.main.FlagProvider
import ui.binding2.SplashScreenBinding
import app.events2.ScreenInfo
import res.R.navigation as NavigationIds
import res.R.id as ViewIds
import app.res.StringIds
import app.ui.setNavigationIcon as applyWindowInsets

class SecureLoginSettingsActivity : SecureLoginSettingsActivityBase(), ControlPanel {
    private val logger = ScreenInfo("SecureLoginSettingsActivity")

    private lateinit var binding: SplashScreenBinding
    private val viewModel by viewModels<BiometricLoginViewModel>()

    override val count: Int
        get() = 0

    /**
     * The toolbar and the logo are toggled together. GONE also removes them from layout, so the
     * remaining content can use their space.
     */
    override fun setEnabled(enabled: Boolean) {
        binding.toolbarBinding.root.visibility = if (enabled) View.VISIBLE else View.GONE
        binding.logo.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun initViews() {
        super.initViews()

        this.progressBar = binding.progressBar
        toolbar = binding.toolbarBinding.toolbar

        val navHostFragment = supportFragmentManager.findFragmentById(
            ViewIds.navHostFragment
        ) as NavHostFragment
        val navController = navHostFragment.navController
        // The bundle becomes the start destination's arguments. It asks for a toolbar back button
        // and for the skip-PIN button to be hidden.
        navController.setGraph(
            NavigationIds.settingsDestination,
            Bundle().apply {
                putBoolean("extra_allow_toolbar_back_button", true)
                putBoolean("extra_force_hide_skip_pin_button", true)
            },
        )

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            // This runs after toolbar has been assigned above, so the navigation icon, description
            // and click listener are attached to a real view.
            onVisibilityChanged(true)
        }
    }

    override fun setTitle(title: CharSequence?) {
        // nop
    }

    override fun setProgress(progress: Float) {
        // nop
    }

    /**
     * When visible, the toolbar's navigation click goes through onBackPressed, so it is subject to
     * the same veto as system back. When hidden, the icon is removed and clicks do nothing.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            toolbar?.applyWindowInsets(this)
            toolbar?.setNavigationContentDescription(StringIds.backButtonDescription)
            toolbar?.setNavigationOnClickListener {
                onBackPressed()
            }
        } else {
            toolbar?.navigationIcon = null
            toolbar?.setNavigationContentDescription(null)
            toolbar?.setNavigationOnClickListener {
                // nop
            }
        }
    }

    override fun onBackPressed() {
        // Back is blocked only when the first child fragment is a FlagProvider whose isEnabled()
        // returns false. A missing host or child, or a non-FlagProvider fragment, yields null, and
        // null != false lets back proceed.
        if (supportFragmentManager
                .findFragmentById(ViewIds.navHostFragment)
                ?.childFragmentManager
                ?.fragments
                ?.firstOrNull()?.let { it as? FlagProvider }
                ?.isEnabled() != false
            ) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // binding is lateinit, so it must be assigned before initViews reads it.
        binding = SplashScreenBinding.inflate(LayoutInflater.from(this))
        setContentViewSafely(binding.root)
        initViews()

        viewModel.biometricPrompt.observe(this) {
            // navigate to next screen
            val navController = this.findNavController(ViewIds.navHostFragment)
            // Pops back to popUpToId without removing it (inclusive false) and saves the state of
            // the popped entries (true).
            navController.navigate(
                ViewIds.actionToNextScreen,
                null,
                NavOptions.Builder().setPopUpTo(ViewIds.popUpToId, false, true).build(),
            )
        }

        viewModel.result.observe(this) {
            // Only CLEARED closes the activity; any other result returns to the start screen.
            if (it == BiometricEvent.CLEARED) {
                finish()
            } else {
                val navController = this.findNavController(ViewIds.navHostFragment)
                navController.navigate(
                    ViewIds.actionToStartScreen,
                    null,
                    NavOptions.Builder().setPopUpTo(ViewIds.popUpToId, false, true).build(),
                )
            }
        }
    }
}
