/*
 * Shows a biometric enrollment screen where the user either skips biometric login or turns it on,
 * and reports the choice to an activity-scoped BiometricLoginViewModel. While the fragment is
 * started, it disables the host's ControlPanel if the activity is one and re-enables it on stop.
 * Enabling runs authentication through the injected BiometricAuthenticator. If nothing is
 * enrolled, it opens a dialog that leads to the system enrollment settings. The binding is set in
 * onCreateView, and onStart and the listeners read it, so they depend on that step coming first.
 */
package com.priravik.priravik.feature.biometrics

import android.content.Intent
import android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_STRONG
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import ui.callbacks.ControlPanel
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.main.FlagProvider
import databinding.BiometricEnrollBinding
import dialog2.alertDialog as defaultDialog
import javax.inject.Inject
import app.res.StringIds
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.ui.showDialogInFragment as showDialog

class BiometricEnrollFragment : BiometricEnrollHiltFragmentBase(), FlagProvider {

    @Inject lateinit var biometricSensorsManager: BiometricAuthenticator
    private lateinit var binding: BiometricEnrollBinding
    /**
     * Scoped to the activity, so every fragment of that activity sees the same enabled and skip
     * state.
     */
    private val viewModel by activityViewModels<BiometricLoginViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BiometricEnrollBinding.inflate(inflater)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        requireActivity().let { activity ->
            if (activity is ControlPanel) {
                activity.setEnabled(false)
            }
        }

        // Runs on every start, so the image alpha follows the current theme: 0.8 when dark, 1.0
        // otherwise.
        if (themeHandler.isDarkActive()) {
            binding.image.alpha = .8f
        } else {
            binding.image.alpha = 1.0f
        }
    }

    override fun onStop() {
        // Re-enables the host's control panel once this screen is no longer started.
        activity?.let { activity ->
            if (activity is ControlPanel) {
                activity.setEnabled(true)
            }
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViewsListeners()
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        // Skipping records biometrics as off before it skips enrollment.
        binding.skipButton.setOnClickListener {
            viewModel.setBiometricsEnabled(false)
            viewModel.skipEnrollment()
        }
        binding.enableButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            // The section number is ignored, so any section starts the same flow.
            override fun onSectionClick(section: Int) {
                // With nothing enrolled there is nothing to authenticate against, so the user is
                // offered enrollment instead.
                if (biometricSensorsManager.isNotEnrolled) {
                    openEnrollDialog()
                } else {
                    // Only onSuccess turns biometrics on and marks the step checked. onCancel sets
                    // the flag back to false.
                    biometricSensorsManager.authenticate(
                        fragment = this@BiometricEnrollFragment,
                        onSuccess = {
                            viewModel.setBiometricsEnabled(true)
                            viewModel.markChecked()
                        },
                        onCancel = { viewModel.setBiometricsEnabled(false) }
                    )
                }
            }
        })
    }

    private fun openEnrollDialog() {
        // Each text is resolved through stringManager. A Resource result is used as is, a Remote
        // result through toString, and any other result gives an empty string.
        showDialog(defaultDialog {
            title(
                when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.biometricEnrollTitle))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
            )
            message(
                when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.biometricEnrollMessage))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
            )
            buttons {
                negativeButton(
                    when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.biometricEnrollNegative))) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value.toString()
                        else -> ""
                    }
                )
                positiveButton(
                    when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.biometricEnrollPositive))) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value.toString()
                        else -> ""
                    }
                ) {
                    startActivity(createEnrollIntent())
                }
            }
        })
    }

    /**
     * Picks the settings screen by API level. API 30 (R) and up opens biometric enrollment that
     * asks for strong authenticators, and API 28–29 opens fingerprint enrollment. Anything older
     * opens general security settings, so API 29, for example, gets ACTION_FINGERPRINT_ENROLL.
     */
    private fun createEnrollIntent(): Intent =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent(Settings.ACTION_BIOMETRIC_ENROLL)
                .putExtra(
                    Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                    BIOMETRIC_STRONG
                )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Intent(Settings.ACTION_FINGERPRINT_ENROLL)
        } else {
            Intent(Settings.ACTION_SECURITY_SETTINGS)
        }

    // Skips enrollment and always reports false
    override fun isEnabled(): Boolean {
        // Querying this has a side effect, because every call skips enrollment in the view model.
        viewModel.skipEnrollment()
        return false
    }
}
