/*
 * Shared base for the debug bottom sheets that opens each sheet fully expanded with no collapsed
 * step, and runs one stored callback when the fragment detaches.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class DebugBaseDialog : BottomSheetDialogFragment() {

    private var detachCallback: (() -> Unit)? = null

    override fun onDetach() {
        super.onDetach()
        detachCallback?.invoke()
    }

    /**
     * Subclasses must call super here for this to take effect; the type check skips it when the
     * dialog is null or not a BottomSheetDialog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dialog = dialog
        if (dialog is BottomSheetDialog) {
            val bottomSheet = dialog.behavior
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED)
            bottomSheet.setSkipCollapsed(true)
        }
    }

    /**
     * The callback is only stored, not run; null removes it, and a later call replaces the earlier
     * one.
     */
    open fun setOnDismissAction(callback: (() -> Unit)?) {
        detachCallback = callback
    }
}
