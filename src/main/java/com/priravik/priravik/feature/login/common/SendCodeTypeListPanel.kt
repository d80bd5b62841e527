/*
 * Shows a bottom sheet that lists send-code types and reports the one the user taps. create()
 * stores the list supplier and the selection callback. onViewCreated calls the supplier once and
 * builds the adapter from its result. Each tap hides the sheet and then passes the item on.
 */
package com.priravik.priravik.feature.login.common

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.auth.ItemListAdapter
import authcode2.AuthCodeTypeResult
import app.res.StringIds
import app.ui.dpToPixelsInt
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.ui.fragments.BottomSheetListDialogFragment

/**
 * Both callbacks are supplied through create(). They are not saved, so a panel that the system makes
 * again without create() lists nothing and reports no choice.
 */
class SendCodeTypeListPanel : BottomSheetListDialogFragment() {

    private var initList: () -> List<AuthCodeTypeResult> = { emptyList() }
    private var onItemSelected: (AuthCodeTypeResult) -> Unit = {}

    private fun selectItem(sendCodeType: AuthCodeTypeResult) {
        // Hiding runs first, so the sheet starts closing before the callback runs; if
        // bottomSheetBehavior is null, nothing is hidden but the callback still fires.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        onItemSelected(sendCodeType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title.setText(StringIds.sendCodeTypeTitle)

        val padding = requireContext().dpToPixelsInt(16)
        recyclerView.setPadding(0, padding, 0, padding)
        recyclerView.clipToPadding = false
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

        recyclerView.adapter = ItemListAdapter(initList()) { sendCodeType ->
            selectItem(sendCodeType)
        }
        recyclerView.isVisible = true

        // The list is available synchronously, so the progress view is hidden right away.
        progress.isGone = true
    }

    companion object Factory {
        fun create(
            initList: () -> List<AuthCodeTypeResult>,
            onItemSelected: (AuthCodeTypeResult) -> Unit
        ) = SendCodeTypeListPanel().apply {
            this.initList = initList
            this.onItemSelected = onItemSelected
        }
    }
}
