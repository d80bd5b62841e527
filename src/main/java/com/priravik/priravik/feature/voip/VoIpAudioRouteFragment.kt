/*
 * A bottom sheet that switches the call's audio output among three rows, then tells the host and
 * closes. Each row click runs onRouteOptionClick, which sets the speakerphone and Bluetooth SCO
 * state on the system AudioManager, calls the host's RouteSelectionListener if there is one, and
 * dismisses. The sheet opens expanded, and a sheet callback turns any collapse or hide into a
 * dismissal.
 */
package com.priravik.priravik.feature.voip

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ui.binding2.StackedLinearBinding
import res.R.id as ViewIds

class VoIpAudioRouteFragment : BottomSheetDialogFragment() {

    interface RouteSelectionListener {
        fun onRouteSelected()
    }

    /**
     * Resolved on the first row click; the result, null included, is then cached, and a null
     * manager makes every audio call below a no-op.
     */
    private val audioManager by lazy { context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager }
    private var listener: RouteSelectionListener? = null
    private lateinit var binding: StackedLinearBinding

    companion object {
        private const val TAG = "audio_routes_fragment"

        /**
         * Skips showing when a fragment with this tag is already present, so repeated calls do not
         * stack sheets.
         */
        fun show(fragmentManager: FragmentManager) {
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                VoIpAudioRouteFragment().show(fragmentManager, TAG)
            }
        }
    }

    private fun onRouteOptionClick(view: View) {
        // First row: speakerphone off and SCO started; second: SCO stopped and speakerphone on;
        // third: both off. No branch requests speakerphone and SCO together.
        when (view.id) {
            ViewIds.firstRow -> {
                audioManager?.isSpeakerphoneOn = false
                if (audioManager?.isBluetoothScoOn == false) {
                    audioManager?.startBluetoothSco()
                }
            }
            ViewIds.secondRow -> {
                if (audioManager?.isBluetoothScoOn == true) {
                    audioManager?.stopBluetoothSco()
                }
                audioManager?.isSpeakerphoneOn = true
            }
            ViewIds.thirdRow -> {
                audioManager?.isSpeakerphoneOn = false
                if (audioManager?.isBluetoothScoOn == true) {
                    audioManager?.stopBluetoothSco()
                }
            }
        }
        // Every click notifies before dismissal; dismissAllowingStateLoss still closes after the
        // host's state is saved.
        listener?.onRouteSelected()
        dismissAllowingStateLoss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host does not implement RouteSelectionListener, and a selection then
        // just closes the sheet.
        listener = context as? RouteSelectionListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = StackedLinearBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.firstRow.setOnClickListener(::onRouteOptionClick)
        binding.thirdRow.setOnClickListener(::onRouteOptionClick)
        binding.secondRow.setOnClickListener(::onRouteOptionClick)

        (view.parent as? View)?.let {
            (it.layoutParams as? CoordinatorLayout.LayoutParams)?.let { layoutParams ->
                BottomSheetBehavior.from(it).apply {
                    // Expanded at once so all rows show without dragging.
                    state = BottomSheetBehavior.STATE_EXPANDED
                    addBottomSheetCallback(BottomSheetDismissCallback())
                }.also {
                    layoutParams.behavior = it
                }
            }
        }
    }

    private inner class BottomSheetDismissCallback : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Collapsing counts as closing too, so a downward drag dismisses instead of parking
            // the sheet.
            if (isDismissState(newState)) dismissAllowingStateLoss()
        }

        private fun isDismissState(state: Int) = state == BottomSheetBehavior.STATE_HIDDEN ||
                state == BottomSheetBehavior.STATE_COLLAPSED

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }
}
