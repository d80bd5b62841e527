/*
 * Hosts the required-profile fragment under a logo toolbar and passes the fragment's result back
 * to the caller. createIntent stores the RequiredProfileInfo under "EXTRA_INFO", and onCreate
 * hands it to the fragment on first creation. When the fragment posts its "EXTRA_RESULT" result,
 * the activity copies that bundle into its own result with RESULT_OK and finishes. The
 * ControlPanel overrides let the fragment control the toolbar's visibility, title, back icon and
 * divider alpha.
 */
package com.priravik.priravik.feature.profile.required

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.commit
import app.analytics5.ProfileTracker
import ui.callbacks.ControlPanel
import com.priravik.feature.widget.applyTint
import com.priravik.priravik.feature.main.FlagProvider
import ui.binding2.LogoToolbarBinding
import app.ui.setNavigationIcon as setBackNavigationIcon
import app.ui.setVisibleIf
import res.R.id as ViewIds
import app.inputfield.RequiredProfileInfo
import javax.inject.Inject
import app.res.StringIds
import app.vendor.isMainBrand as isTaxsee

class RequiredProfileActivity : RequiredProfileHiltActivity(), ControlPanel {

    companion object {

        fun createIntent(context: Context, info: RequiredProfileInfo?): Intent {
            val intent = Intent(context, RequiredProfileActivity::class.java)
            intent.putExtra("EXTRA_INFO", info)
            return intent
        }
    }

    private lateinit var binding: LogoToolbarBinding
    @Inject
    lateinit var profileAnalytics: ProfileTracker

    /**
     * This is 0 when there is no toolbar, and also before layout, when the toolbar has not been
     * measured yet.
     */
    override val count: Int get() = toolbar?.measuredHeight ?: 0

    override fun setEnabled(enabled: Boolean) {
        toolbar?.setVisibleIf(enabled)
    }

    override fun setTitle(value: CharSequence?) {
        toolbar?.title = value
    }

    /**
     * The progress value is used directly as the divider's alpha, so 0 hides it and 1 shows it
     * fully.
     */
    override fun setProgress(value: Float) {
        binding.divider.alpha = value
    }

    override fun onVisibilityChanged(visibility: Boolean) {
        if (visibility) {
            toolbar?.setBackNavigationIcon(this)
            toolbar?.setNavigationContentDescription(StringIds.navigateBack)
            toolbar?.setNavigationOnClickListener { onBackPressed() }
        } else {
            // When hidden, both the icon and the click action are removed, so the toolbar has no
            // working back control.
            toolbar?.navigationIcon = null
            toolbar?.setNavigationOnClickListener { }
        }
    }

    override fun onBackPressed() {
        // Back goes ahead only when the fragment in the container is a FlagProvider that reports
        // enabled. Any other fragment, or none at all, makes back do nothing.
        val isFragmentEnabled = supportFragmentManager.findFragmentById(ViewIds.fragmentContainer) as? FlagProvider
        if (isFragmentEnabled?.isEnabled() == true) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = LogoToolbarBinding.inflate(layoutInflater)
        val view = binding.root
        // When this returns false, the rest of setup is skipped, including analytics, the toolbar
        // and the fragment.
        if (!setContentViewSafely(view)) {
            return
        }

        profileAnalytics.trackScreenOpen("required")

        setToolbar(binding.toolbar)
        binding.logo.applyTint(isTaxsee(buildConfiguration))

        // Failures while wiring up the fragment are swallowed
        runCatching {
            // The listener is tied to this activity's lifecycle, and only the "EXTRA_RESULT" key
            // is acted on.
            supportFragmentManager.setFragmentResultListener("EXTRA_RESULT", this) { key, value ->
                when (key) {
                    "EXTRA_RESULT" -> {
                        profileAnalytics.trackScreenClose()

                        val resultIntent = Intent()
                        // The fragment's result keys are passed on unchanged as the result
                        // intent's extras.
                        resultIntent.putExtras(value)
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    }
                }
            }
            // After recreation the fragment manager restores the existing fragment, so replacing
            // it only on first creation avoids adding a second one.
            if (savedInstanceState == null) {
                supportFragmentManager.commit {
                    replace(
                        ViewIds.fragmentContainer,
                        RequiredProfileFragment.newInstance(intent.extras?.getParcelable("EXTRA_INFO"))
                    )
                }
            }
        }
    }
}
