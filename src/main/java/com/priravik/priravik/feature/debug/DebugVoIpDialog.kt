/*
 * A bottom sheet with a switch for VoIP status, with a VoIpConnection injected through its Hilt
 * base class. Factory.newInstance stores the listener in a field and the starting status in the
 * arguments bundle. When the user turns the switch off, the connection is disconnected at once,
 * before any Apply. Apply reports the current switch state to the listener, and the first button
 * reports a close.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.priravik.feature.voip.VoIpConnection
import javax.inject.Inject
import ui.binding2.SwitchRowBinding3

class DebugVoIpDialog : Hilt_DebugVoIpDialog() {
    interface Listener {
        fun onApply(dialog: BottomSheetDialogFragment, status: Boolean)
        fun onClose(dialog: BottomSheetDialogFragment)
    }

    companion object Factory {
        fun newInstance(status: Boolean, listener: Listener?): DebugVoIpDialog {
            return DebugVoIpDialog().also { dialog ->
                dialog.setListener(listener)
                dialog.arguments = Bundle().apply {
                    putBoolean("EXTRA_VOIP_STATUS", status)
                }
            }
        }
    }

    private var listener: Listener? = null
    private lateinit var binding: SwitchRowBinding3

    /**
     * Hilt fills this field when the fragment is attached, before onViewCreated uses it.
     */
    @Inject
    lateinit var voIpInteractor: VoIpConnection

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(STYLE_NORMAL, res.R.style.bottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        this.binding = SwitchRowBinding3.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments, or no stored status, the switch starts on.
        binding.switchControl.isChecked =
            this.arguments?.getBoolean("EXTRA_VOIP_STATUS", true) ?: true

        // The initial state is set before this listener is attached, so it does not trigger a
        // disconnect; turning the switch back on does nothing here.
        binding.switchControl.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                voIpInteractor.disconnect()
            }
        }

        binding.includedRow.firstButton.setOnClickListener(::onCloseClicked)
        // The current binding is passed explicitly, so onApplyClicked reads the switch from the
        // view that was clicked.
        binding.includedRow.secondButton.setOnClickListener {
            onApplyClicked(binding, it)
        }
    }

    private fun onApplyClicked(rowBinding: SwitchRowBinding3, view: View) {
        listener?.onApply(this, rowBinding.switchControl.isChecked)
    }

    private fun onCloseClicked(view: View) {
        listener?.onClose(this)
    }
}
