/*
 * Shows the secure-login settings screen, with a clear-PIN row, a change-PIN row and a biometric
 * unlock switch. onViewCreated sets up the toolbar and click listeners, then observes two view
 * model values that control row visibility and the switch. A switch tap is saved through
 * SecureLoginViewModel.setBiometricEnabled. Clear PIN goes through a confirmation dialog to the
 * activity-scoped BiometricLoginViewModel, and change PIN navigates to ViewIds.changePin with a
 * modify action extra. binding is created in onCreateView, and every view method reads it.
 */
package com.priravik.priravik.feature.biometrics.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import res.R.id as ViewIds
import app.res.StringIds
import app.ui.setOnDebouncedClickListener
import app.ui.setNavigationIcon as setToolbarNavigationIcon
import app.ui.showDialogInFragment
import com.priravik.priravik.feature.biometrics.BiometricAction
import com.priravik.priravik.feature.biometrics.BiometricLoginViewModel
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import dialog2.AlertDialogBuilder
import dialog2.DialogButtonsBuilder
import dialog2.alertDialog as defaultDialog
import ui.binding2.SwitchRowBinding
import ui.callbacks.ControlPanel

class SecureLoginSettingsFragment : SecureLoginSettingsFragmentBase() {

    /**
     * Inflated in onCreateView, so no view method may run before that callback.
     */
    private lateinit var binding: SwitchRowBinding

    /**
     * Scoped to this fragment, so its values are loaded each time a new fragment instance creates
     * it.
     */
    private val viewModel: SecureLoginViewModel by viewModels()
    /**
     * Shared with the host activity, so clearing the PIN acts on the activity's login state rather
     * than on this screen's view model.
     */
    private val pinViewModel: BiometricLoginViewModel by activityViewModels()

    /**
     * True only while updateBiometricPanel writes isChecked, so the change listener can tell those
     * writes from user taps.
     */
    private var applyingState = false

    private fun onBiometricToggled(button: CompoundButton, isChecked: Boolean) {
        // Without this guard, each observed state would be saved back to the user as if the user
        // had toggled the switch.
        if (applyingState) return
        viewModel.setBiometricEnabled(isChecked)
    }

    private fun showConfirmDialog() {
        showDialogInFragment(defaultDialog {
            buildDialogContent(this)
        })
    }

    private fun buildDialogContent(dialog: AlertDialogBuilder) {
        dialog.title = resolveString(StringIds.clearPinDialogTitle)
        dialog.buttons {
            buildDialogButtons(this)
        }
    }

    private fun buildDialogButtons(buttons: DialogButtonsBuilder) {
        // Cancel is added with no click action of its own, so it never touches the PIN.
        buttons.addButton(resolveString(StringIds.cancel))
        // Only this confirm button reaches onDialogConfirmed, which clears the stored PIN.
        buttons.addDefaultStyleButton(
            text = resolveString(StringIds.clearPinConfirm),
            onClick = {
                onDialogConfirmed()
            }
        )
    }

    // Falls back to an empty string when the resource resolves to neither form of text
    private fun resolveString(resId: Int): String {
        // Resource results are used as they are, and remote results are turned into text with
        // toString.
        return when (val result = stringManager.resolve(StringRequest.ResourceId(resId))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
    }

    private fun onDialogConfirmed() {
        pinViewModel.clearPin()
    }

    private fun updateClearPinVisibility(visible: Boolean) {
        binding.clearPin.isVisible = visible
    }

    private fun updateBiometricPanel(state: Triple<Boolean, Boolean, Boolean>) {
        // The Triple order matches the view model: panel visible, switch enabled, switch checked.
        val (panelVisible, switchEnabled, switchChecked) = state
        binding.biometricUnlockPanel.isVisible = panelVisible
        binding.switchControl.isEnabled = switchEnabled
        applyingState = true
        // The switch shows as checked only when it is enabled. For example, the state (true,
        // false, true) shows the panel with a disabled, unchecked switch.
        binding.switchControl.isChecked = switchEnabled && switchChecked
        applyingState = false
    }

    private fun onClearPinClick(view: View) {
        showConfirmDialog()
    }

    private fun openChangePin(view: View) {
        findNavController().navigate(
            resId = ViewIds.changePin,
            args = bundleOf(
                "extra_override_pin_input_state" to BiometricAction.MODIFY
            )
        )
    }

    private fun navigateBack(view: View) {
        // Toolbar back goes through the activity's back handling, the same path as the system back
        // button.
        @Suppress("DEPRECATION")
        requireActivity().onBackPressed()
    }

    /**
     * Called from onViewCreated, after binding exists.
     */
    override fun initViews() {
        super.initViews()
        binding.headerInclude.toolbar.apply {
            title = resolveString(StringIds.secureLoginTitle)
            setToolbarNavigationIcon(requireContext())
            setNavigationOnClickListener {
                navigateBack(it)
            }
        }
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        binding.clearPin.setOnDebouncedClickListener {
            onClearPinClick(it)
        }
        binding.changePin.setOnDebouncedClickListener {
            openChangePin(it)
        }
        // Setting isChecked in updateBiometricPanel also calls this listener when the value
        // changes, but only user changes are saved.
        binding.switchControl.setOnCheckedChangeListener { button, isChecked ->
            onBiometricToggled(button, isChecked)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SwitchRowBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        (requireActivity() as? ControlPanel)?.setEnabled(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setViewsListeners()
        // Observers are attached after the listeners, so every later state write passes through
        // the applyingState guard.
        viewModel.enabled.observe(viewLifecycleOwner, ::updateClearPinVisibility)
        viewModel.state.observe(viewLifecycleOwner, ::updateBiometricPanel)
    }
}
