/*
 * A bottom-sheet debug form with two switches for network and analytics logging. It is seeded from
 * the arguments that newInstance builds. The second included button sends both switch states to
 * the listener and the first reports cancel. Tapping the label opens the push message log screen
 * instead.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ui.binding2.SwitchesBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.priravik.feature.debug.push_log.DebugPushMessageLogActivity
import res.R.style as StyleIds

class DebugLoggingDialog: DebugBaseDialog() {

    private lateinit var binding: SwitchesBinding

    interface Listener {
        fun onCancel(dialog: BottomSheetDialogFragment)
        fun onSave(dialog: BottomSheetDialogFragment, networkLog: Boolean, analyticsLog: Boolean)
    }

    private var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, StyleIds.dialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SwitchesBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // switchTwo holds the network flag and switchOne the analytics flag; reading and saving
        // use the same mapping, so a change must update both places.
        arguments?.let { arguments ->
            binding.switchTwo.isChecked = arguments.getBoolean("extraNetworkLog", false)
            binding.switchOne.isChecked = arguments.getBoolean("extraAnalyticsLog", false)
        }

        binding.includedSection.firstButton.setOnClickListener {
            listener?.onCancel(this)
        }

        binding.includedSection.secondButton.setOnClickListener {
            // Argument order matches the Listener signature: network first, then analytics.
            listener?.onSave(this, binding.switchTwo.isChecked, binding.switchOne.isChecked)
        }
        binding.label.setOnClickListener {
            // Only the screen is launched; the dialog stays open and no listener call is made.
            DebugPushMessageLogActivity.launch(requireContext())
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    companion object Factory {
        /**
         * Both flags are always written, so the false defaults apply only when arguments are
         * replaced or absent.
         */
        fun newInstance(networkLog: Boolean, analyticsLog: Boolean, listener: Listener?): DebugLoggingDialog {
            val dialog = DebugLoggingDialog()
            dialog.setListener(listener)
            val args = Bundle()
            args.putBoolean("extraNetworkLog", networkLog)
            args.putBoolean("extraAnalyticsLog", analyticsLog)
            dialog.arguments = args
            return dialog
        }
    }
}
