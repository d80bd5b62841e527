/*
 * Shows a screen for confirming identity, shaped by the IdentityRequirements passed in the start
 * intent. When both a bank card and an identity card are required, it offers two paths. The
 * secondary button opens CPFActivity. The primary button asks the view model to add a bank card,
 * and each dataset the view model then emits through bindingState opens a web view. A RESULT_OK
 * from either child screen is tracked, its extras are copied into this activity's own OK result,
 * and the activity finishes.
 */
package com.priravik.priravik.feature.cpf

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.struct.IdentityRequirements
import ui.binding2.ToolbarScrollBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import res.R
import app.analytics5.ConfirmChooseTracker
import app.ui.setNavigationIcon as applyStatusBarInsets
import app.ui.setGone
import app.ui.setVisible
import webview.WebViewDataset

class ConfirmIdentityActivity : ConfirmIdentityHiltActivityBase() {

    companion object Starter {
        /**
         * Use this to start the screen; the extra key must match the one the identityRequirements
         * getter reads.
         */
        fun createIntent(context: Context, identityRequirements: IdentityRequirements): Intent {
            return Intent(context, ConfirmIdentityActivity::class.java).apply {
                putExtra("extraIdentityRequirements", identityRequirements)
            }
        }
    }

    private lateinit var binding: ToolbarScrollBinding

    @Inject
    internal lateinit var analytics: ConfirmChooseTracker

    private val viewModel: ConfirmIdentityViewModel by viewModels()

    /**
     * Registered while fields are initialised, before the activity starts, as the result API
     * requires; it is unregistered in onDestroy.
     */
    private var cpfLauncher: ActivityResultLauncher<Intent>? =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onCpfResult(it)
        }

    private var webViewLauncher: ActivityResultLauncher<Intent>? =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onWebViewResult(it)
        }

    /**
     * A non-OK result closes this screen only when the CPF screen reported extraSkipClicked.
     * Otherwise the user stays here to pick another path.
     */
    private fun onCpfResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            analytics.trackProfileSuccess()
            setResult(Activity.RESULT_OK, Intent().apply { result.data?.let { putExtras(it) } })
            finish()
        } else {
            val isRepeatClicked =
                result.data?.getBooleanExtra("extraSkipClicked", false) ?: false
            if (isRepeatClicked) {
                finish()
            }
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled web view leaves this screen open.
     */
    private fun onWebViewResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            analytics.trackProfileSuccess()
            setResult(Activity.RESULT_OK, Intent().apply { result.data?.let { putExtras(it) } })
            finish()
        }
    }

    /**
     * Read on every access and null when the extra is absent, which bindRequirements treats as the
     * default layout with no buttons.
     */
    private val identityRequirements: IdentityRequirements?
        get() = intent?.getParcelableExtra("extraIdentityRequirements")

    override fun onBackPressed() {
        analytics.trackChooseClose()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ToolbarScrollBinding.inflate(layoutInflater)
        // Returns early when the content view could not be set, so no choose event is tracked and
        // no listeners are attached.
        if (!setContentViewSafely(binding.root)) return

        analytics.trackChoose()

        toolbar = binding.toolbar
        toolbar?.applyStatusBarInsets(this)
        toolbar?.setNavigationContentDescription(R.string.__back)
        toolbar?.setNavigationOnClickListener(this::onNavigationClick)

        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(::updateHeaderAlpha)

        // Each WebViewDataset the view model emits opens a web view. This is how a primary button
        // click leads to the web view.
        viewModel.bindingState.observe(this) {
            openWebView(it)
        }

        bindRequirements(identityRequirements)
    }

    /**
     * The toolbar back arrow goes through onBackPressed, so the close event is tracked for both
     * ways out.
     */
    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    // Fades the divider in while the content scrolls under the toolbar.
    private fun updateHeaderAlpha() {
        // The toolbar height is the fade distance. With a height of 100 and scrollY of 40, alpha
        // is 0.4. With no toolbar, max is 0, the branch below is skipped and alpha is 1, so no
        // division by zero happens.
        val max = (toolbar?.measuredHeight ?: 0)
        binding.divider.alpha = if (binding.scrollView.scrollY < max) {
            binding.scrollView.scrollY.toFloat() / max
        } else {
            1F
        }
    }

    /**
     * The nullable flags count only when exactly true, so null acts as false. Both buttons are
     * shown only when both cards are required. Every other case, including null requirements,
     * shows the default texts and hides the buttons.
     */
    private fun bindRequirements(requirements: IdentityRequirements?) {
        if (requirements == null) {
            binding.subtitleView.setText(R.string.__cpf01_header_title)
            binding.titleView.setText(R.string.__cpf01_description)

            binding.secondaryButton.setGone()
            binding.primaryButton.setGone()
        } else {
            if (requirements.bankCardRequired == true && requirements.identityCardRequired == true) {
                // allowSkipRequiredInfo changes only the texts here. It also reaches CPFActivity
                // through onCpfButtonClick.
                if (requirements.allowSkipRequiredInfo == true) {
                    binding.subtitleView.setText(R.string.__cpf01_card_or_cpf_header_title)
                    binding.titleView.setText(R.string.__cpf01_card_or_cpf_description)
                    binding.secondaryButton.setText(R.string.__skip)
                } else {
                    binding.subtitleView.setText(R.string.__cpf01_header_title)
                    binding.titleView.setText(R.string.__cpf01_description)
                    binding.secondaryButton.setText(R.string.__cpf_button_title)
                }

                binding.secondaryButton.setOnClickListener { view ->
                    onCpfButtonClick(requirements, view)
                }

                binding.primaryButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                    override fun onSectionClick(section: Int) {
                        analytics.trackChooseCard()
                        // Starts a coroutine to add a bank card. The web view opens later, through
                        // the bindingState observer.
                        launch { viewModel.addBankCard() }
                    }
                })

                binding.secondaryButton.setVisible()
                binding.primaryButton.setVisible()

            } else {
                binding.subtitleView.setText(R.string.__cpf01_header_title)
                binding.titleView.setText(R.string.__cpf01_description)

                binding.secondaryButton.setGone()
                binding.primaryButton.setGone()
            }
        }
    }

    private fun onCpfButtonClick(requirements: IdentityRequirements, view: View) {
        analytics.trackChooseCpfOrSkip(requirements)
        // A null skip flag is passed as false.
        cpfLauncher?.launch(CPFActivity.createIntent(this, requirements.allowSkipRequiredInfo ?: false))
    }

    override fun onDestroy() {
        super.onDestroy()
        cpfLauncher?.unregister()
        webViewLauncher?.unregister()
    }

    private fun openWebView(dataset: WebViewDataset) {
        webViewLauncher?.launch(WebViewActivity.createIntent(this, dataset))
    }

}
