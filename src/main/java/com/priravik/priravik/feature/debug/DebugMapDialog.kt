/*
 * A bottom sheet for editing a map style URL and a switch that disables the fallback style.
 * Factory.newInstance keeps the listener in a field and puts the starting values into the
 * arguments bundle. onViewCreated fills the input field and switch from that bundle. The first
 * button reports a close, and the second reports an apply with the current field text and switch
 * state. The listener lives only in the field, so it has to be set again on any instance the
 * system creates without going through the factory.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import res.R.style as StyleIds
import ui.binding2.InputSwitchRowBinding

class DebugMapDialog :
    DebugBaseDialog() {

    interface Listener {
        fun onApply(dialog: BottomSheetDialogFragment, url: String?, disableFallbackStyle: Boolean?)

        fun onClose(dialog: BottomSheetDialogFragment)
    }

    companion object Factory {
        fun newInstance(
            mapStyle: String?,
            disableFallbackStyle: Boolean?,
            listener: Listener?,
        ): DebugMapDialog {
            return DebugMapDialog().also { dialog ->
                dialog.setListener(listener)
                dialog.arguments = Bundle().apply {
                    putString("extraStyleUrl", mapStyle)
                    // A null flag is stored as false, so the dialog always starts with a definite
                    // switch state.
                    putBoolean("extraDisableFallbackStyle", disableFallbackStyle ?: false)
                }
            }
        }
    }

    private var listener: Listener? = null

    private lateinit var binding: InputSwitchRowBinding

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog window is built, so that the
        // bottom-sheet style takes effect.
        this.setStyle(STYLE_NORMAL, StyleIds.bottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.binding = InputSwitchRowBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.arguments?.let {
            // A missing style URL shows as an empty field rather than the text "null".
            binding.inputField.setText(it.getString("extraStyleUrl", ""))
            binding.toggleSwitch.isChecked = it.getBoolean("extraDisableFallbackStyle", false)
        }

        // The first button closes the dialog and the second applies the values.
        binding.extraBlock.firstButton.setOnClickListener(::onCloseClicked)
        binding.extraBlock.secondButton.setOnClickListener(::onApplyClicked)

    }

    private fun onApplyClicked(view: View) {
        listener?.onApply(
            this,
            binding.inputField.text?.toString()?.trim(),
            binding.toggleSwitch.isChecked
        )
    }

    private fun onCloseClicked(view: View) {
        listener?.onClose(this)
    }
}
