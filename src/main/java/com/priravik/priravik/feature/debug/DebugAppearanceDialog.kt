/*
 * Bottom-sheet debug form that shows a snack duration, a refresh period in seconds and a
 * splash-screen permission flag, and hands the edited values back through Listener. The values
 * travel in the fragment arguments from newInstance to onViewCreated, which fills the inputs.
 * Apply reads the inputs back and passes them to the listener, while Close only notifies it.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ui.binding2.InputSwitchBinding
import res.R.style as StyleIds

class DebugAppearanceDialog: DebugBaseDialog() {

    interface Listener {
        fun onClose(dialog: BottomSheetDialogFragment)
        fun onApply(dialog: BottomSheetDialogFragment, snackDuration: Long?, refreshPeriodSeconds: Long?, splashScreenPermissionDisabled: Boolean?)
    }

    /**
     * Held only in this field, not in the arguments, so a new instance of this fragment has no
     * listener until setListener is called; with none, both buttons do nothing.
     */
    private var listener: Listener? = null
    private lateinit var binding: InputSwitchBinding

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.debugDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InputSwitchBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // A missing key reads as 0, and any value of 0 or below becomes null, so the field
            // stays empty: e.g. no bundle entry gives 0, takeIf yields null, and setText(null)
            // shows nothing.
            val snackDuration: Long? = it.getLong("extraSnackDuration", 0).takeIf { d -> d > 0 }
            binding.secondInput.setText(snackDuration?.toString())
            val refreshPeriod: Long? = it.getLong("extraRefreshPeriodSeconds", 0).takeIf { d -> d > 0 }
            binding.firstInput.setText(refreshPeriod?.toString())
            // An absent flag leaves the switch unchecked.
            val splashScreenPermissionDisabled = it.getBoolean("extraSplashScreenPermissionDisabled", false)
            binding.switchControl.isChecked = splashScreenPermissionDisabled
        }
        binding.footer.firstButton.setOnClickListener { onCloseClick(it) }
        binding.footer.secondButton.setOnClickListener { onApplyClick(it) }
    }

    private fun onCloseClick(view: View) {
        listener?.onClose(this)
    }

    private fun onApplyClick(view: View) {
        // Text that is empty or not a whole number, such as "1.5", reaches the listener as null,
        // while the switch always gives a definite Boolean; the secondInput then firstInput order
        // matches how onViewCreated filled them.
        listener?.onApply(this, binding.secondInput.text.toString().toLongOrNull(), binding.firstInput.text.toString().toLongOrNull(), binding.switchControl.isChecked)
    }

    companion object {
        /**
         * Null arguments are simply left out of the bundle, and onViewCreated then falls back to
         * its defaults: 0 for the longs, shown empty, and false for the switch.
         */
        fun newInstance(snackDuration: Long?, refreshPeriod: Long?, splashScreenPermissionDisabled: Boolean?, listener: Listener?): DebugAppearanceDialog {
            val dialog = DebugAppearanceDialog()
            dialog.setListener(listener)
            val bundle = Bundle()
            snackDuration?.let { bundle.putLong("extraSnackDuration", it) }
            refreshPeriod?.let { bundle.putLong("extraRefreshPeriodSeconds", it) }
            splashScreenPermissionDisabled?.let { bundle.putBoolean("extraSplashScreenPermissionDisabled", it) }
            dialog.arguments = bundle
            return dialog
        }
    }
}
