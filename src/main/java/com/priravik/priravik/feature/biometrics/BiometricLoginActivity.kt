/*
 * Hosts the biometrics navigation graph inside a splash-style layout and sends the user onward
 * once the view model reports a result. onCreate inflates the binding, stops if
 * setContentViewSafely fails, sets up the views and then observes two view model streams.
 * biometricPrompt navigates the graph to biometricsFragment, and result starts the next activity
 * and finishes this one. As a ControlPanel, the activity lets fragments hide the toolbar and logo
 * and toggle the back button. Back presses are ignored while the current fragment is a disabled
 * SystemScreen.
 */
package com.priravik.priravik.feature.biometrics

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import app.R
import app.vendor.isMainBrand
import ui.callbacks.ControlPanel
import com.priravik.feature.widget.applyTint
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.FlagProvider as SystemScreen
import ui.binding2.SplashScreenBinding
import app.ui.setActionBarNavigationIcon as setBackIndicator
import app.ui.setNavigationIcon as showBackButton
import app.events2.ScreenInfo
import strings.R as StringsR

class BiometricLoginActivity : BiometricLoginHiltActivity(), ControlPanel {

    private val logger = ScreenInfo("BiometricsActivity")

    private lateinit var binding : SplashScreenBinding

    private val viewModel : BiometricLoginViewModel by viewModels()

    private fun openNextScreen(event: BiometricEvent?) {
        val intent = intent

        // If the extraNavigateToMain extra is present, whatever its value, AddressSearchActivity
        // is opened; otherwise MainActivityV2 is.
        val activity = if (intent != null && intent.hasExtra("extraNavigateToMain"))
            AddressSearchActivity::class.java
        else
            MainActivityV2::class.java

        // All extras are copied, and below so are the data and any non-blank action, so the next
        // screen receives the same launch information.
        val intentNext = Intent(this@BiometricLoginActivity, activity)
            .putExtras(this@BiometricLoginActivity.intent)

        if (this@BiometricLoginActivity.intent.data != null) {
            intentNext.data = this@BiometricLoginActivity.intent.data
        }
        if (!this@BiometricLoginActivity.intent.action.isNullOrBlank()) {
            intentNext.action = this@BiometricLoginActivity.intent.action
        }
        startActivity(intentNext)
        // Finishing removes this screen, so Back from the next screen does not return here.
        finish()
    }

    /**
     * Each emission navigates to biometricsFragment within the graph that initViews set.
     */
    private fun navigateToStartDestination(data: Unit) {
        val navController = findNavController(R.id.biometricsNavHost)
        navController.navigate(R.id.biometricsFragment)
    }

    override fun setEnabled(isEnabled: Boolean) {
        binding.toolbarBinding.root.isVisible = isEnabled
        binding.logo.isVisible = isEnabled
    }

    override fun setProgress(progress: Float) {}

    override val count: Int = 0

    override fun setTitle(title: CharSequence?) {}

    /**
     * When hidden, the icon and its description are cleared and the click listener becomes a
     * no-op, so the toolbar no longer triggers back.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            toolbar?.showBackButton(this)
            toolbar?.setNavigationContentDescription(StringsR.string.back)
            toolbar?.setNavigationOnClickListener {
                onBackPressed()
            }
        } else {
            toolbar?.navigationIcon = null
            toolbar?.setNavigationContentDescription(null)
            toolbar?.setNavigationOnClickListener {
                // Do nothing
            }
        }
    }

    override fun onBackPressed() {
        // Treats the first child of the nav host's fragment manager as the visible screen; if
        // there is none, the check fails and back proceeds normally.
        val fragment = supportFragmentManager.findFragmentById(R.id.biometricsNavHost)
            ?.childFragmentManager
            ?.fragments?.firstOrNull()
        if (fragment is SystemScreen && !fragment.isEnabled()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SplashScreenBinding.inflate(layoutInflater)
        // If the content view cannot be set, onCreate returns before views or observers are set
        // up.
        if (!setContentViewSafely(binding.root))
            return
        initViews()
        // Observers are registered after initViews, so the graph is already set when navigation is
        // requested.
        viewModel.biometricPrompt.observe(this) {
            navigateToStartDestination(it)
        }
        viewModel.result.observe(this) {
            openNextScreen(it)
        }
    }

    override fun initViews() {
        super.initViews()
        progressBar = binding.progressBar
        toolbar = binding.toolbarBinding.toolbar

        binding.logo.applyTint(isMainBrand(buildConfiguration))

        // The graph is set in code here; the cast throws if the container holds a fragment of
        // another type.
        val navHost = supportFragmentManager.findFragmentById(R.id.biometricsNavHost) as NavHostFragment
        navHost.navController.setGraph(R.navigation.nav_graph_biometrics)

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            setBackIndicator(this@BiometricLoginActivity)
            setHomeActionContentDescription(StringsR.string.back)
        }
    }
}
