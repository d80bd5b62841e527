/*
 * A bottom-sheet debug dialog for editing a version name and a version code, each gated by its own
 * switch, that hands the values back through a Listener. newInstance stores the starting values in
 * the arguments Bundle and sets the listener. onViewCreated copies that Bundle into the two inputs
 * and switches, and keeps each input enabled only while its switch is checked. The first footer
 * button reports cancel; the second reports both switch states and texts. The listener is kept
 * only in a field, so an instance that the system recreates has none, and its buttons then do
 * nothing.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ui.binding2.TextInputFormBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import res.R.style as StyleIds

class DebugAppInfoDialog : DebugBaseDialog() {

    companion object {
        fun newInstance(
            needChangeVersionName: Boolean,
            versionName: String?,
            needChangeVersionCode: Boolean,
            versionCode: String?,
            listener: Listener?
        ): DebugAppInfoDialog {
            return DebugAppInfoDialog().apply {
                setListener(listener)
                this.arguments = Bundle().apply {
                    putBoolean(ARG_VERSION_NAME_STATE, needChangeVersionName)
                    // A null string is left out of the Bundle, so the view later falls back to an
                    // empty string.
                    versionName?.let { putString(ARG_VERSION_NAME, it) }
                    putBoolean(ARG_VERSION_CODE_STATE, needChangeVersionCode)
                    versionCode?.let { putString(ARG_VERSION_CODE, it) }
                }
            }
        }

        private const val ARG_VERSION_NAME_STATE = "extraNeedChangeVersionName"
        private const val ARG_VERSION_NAME = "extraVersionName"
        private const val ARG_VERSION_CODE_STATE = "extraNeedChangeVersionCode"
        private const val ARG_VERSION_CODE = "extraVersionCode"

    }

    private lateinit var binding: TextInputFormBinding
    private var listener: Listener? = null

    interface Listener {
        fun onCancel(dialog: BottomSheetDialogFragment)

        /**
         * Receives the version-name switch and text first, then the version-code switch and text,
         * whatever the parameter names say.
         */
        fun onConfirm(dialog: BottomSheetDialogFragment,
                      agentNeedChange: Boolean, agent: String?,
                      versionNeedChange: Boolean, version: String?)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, StyleIds.bottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with no parent and without attaching; the fragment framework attaches the
        // returned root.
        this.binding = TextInputFormBinding.inflate(inflater, null, false)
        return this.binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            binding.editTextField.setText(it.getString(ARG_VERSION_NAME, ""))
            // switchTwo pairs with editTextField for the version name, and switchOne pairs with
            // secondInput for the version code.
            binding.switchTwo.isChecked = it.getBoolean(ARG_VERSION_NAME_STATE, false)

            binding.secondInput.setText(it.getString(ARG_VERSION_CODE, ""))
            binding.switchOne.isChecked = it.getBoolean(ARG_VERSION_CODE_STATE, false)

            // Needed because the switches were set before their change listeners were registered,
            // so setting them did not update the inputs.
            setInputEnabled(binding.editTextField, binding.switchTwo.isChecked)
            setInputEnabled(binding.secondInput, binding.switchOne.isChecked)
        }

        binding.switchTwo.setOnCheckedChangeListener { _, isChecked ->
            setInputEnabled(binding.editTextField, isChecked)
        }

        binding.switchOne.setOnCheckedChangeListener { _, isChecked ->
            setInputEnabled(binding.secondInput, isChecked)
        }

        binding.footer.firstButton.setOnClickListener {
            listener?.onCancel(this)
        }

        binding.footer.secondButton.setOnClickListener {
            val needChangeVersionName = binding.switchTwo.isChecked
            // Any exception while reading the text yields null instead of a value.
            val versionName = runCatching { binding.editTextField.text.toString() }.getOrNull()
            val needChangeVersionCode = binding.switchOne.isChecked
            val versionCode = runCatching { binding.secondInput.text.toString() }.getOrNull()
            listener?.onConfirm(this,
                needChangeVersionName,
                versionName,
                needChangeVersionCode,
                versionCode
            )
        }

    }

    private fun setInputEnabled(input: TextInputEditText, enabled: Boolean) {
        if (enabled) {
            input.isEnabled = true
            input.alpha = 1f
        } else {
            input.isEnabled = false
            // Disabled inputs are dimmed to 60% opacity, and enabling restores full opacity.
            input.alpha = 0.6f
        }
    }
}
