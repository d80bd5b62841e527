/*
 * Shows a wallet id in a bottom sheet and lets the user copy it to the clipboard. newInstance
 * stores the id in the arguments bundle. onCreate inflates the layout, fills in the id and wires
 * up the copy button. setupDialog then attaches that same view to the dialog, configures the sheet
 * and expands it after a short delay. The sheet callback closes the fragment once the sheet is
 * hidden, and contentView is lateinit, so onCreate must run before setupDialog.
 */
package com.priravik.priravik.feature.calsavo

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment
import res.R.layout as LayoutIds
import res.R.id as ViewIds
import app.res.StringIds
import res.R.style as StyleIds
import app.ui.showToastText

class CalsavoWalletInfoPanel : BaseBottomSheetDialogFragment() {
  private var behavior: BottomSheetBehavior<View>? = null

  private lateinit var contentView: View

  /**
   * Only STATE_HIDDEN is handled, so swiping the sheet away dismisses the fragment.
   * dismissAllowingStateLoss still works after the state has been saved, and other states and
   * slide offsets are ignored.
   */
  private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
    override fun onStateChanged(bottomSheet: View, newState: Int) {
      when (newState) {
        BottomSheetBehavior.STATE_HIDDEN -> {
          dismissAllowingStateLoss()
        }
      }
    }
  }
  private fun copyWalletId(view: View) {
    // A null or empty id returns before touching the clipboard. A panel built with a null wallet
    // id therefore copies nothing and shows no toast.
    val id = contentView.findViewById<TextView>(ViewIds.walletId)
      .text
      ?.takeIf { it.isNotEmpty() }
      ?: return
    // If the service is missing or is not a ClipboardManager, the copy is silently skipped.
    val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
      ?: return
    clipboard.setPrimaryClip(ClipData.newPlainText("text", id))
    requireContext().showToastText(
      getString(StringIds.copiedToClipboard),
      false
    )
  }
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(DialogFragment.STYLE_NORMAL, StyleIds.bottomSheetDialogStyle)
    contentView = View.inflate(context, LayoutIds.calsavoWalletInfoPanel, null)
    contentView.findViewById<TextView>(ViewIds.walletId)?.let { textView ->
      textView.text = arguments?.getString(EXTRA_WALLET_ID)
    }
    contentView.findViewById<View>(ViewIds.copyWalletId)?.let { copyView ->
      copyView.setOnClickListener { copyWalletId(it) }
    }
  }
  override fun setupDialog(dialog: Dialog, style: Int) {
    super.setupDialog(dialog, style)
    // Any failure while attaching the sheet closes the dialog
    runCatching {
      dialog.setContentView(contentView)
      // The dialog places contentView inside its sheet container, and that parent is the view the
      // behaviour controls. A failed cast here falls into onFailure and dismisses the dialog.
      val bottomSheet = contentView.parent as View
      behavior = BottomSheetBehavior.from(bottomSheet).apply {
        setFitToContents(true)
        // With skip-collapsed and hideable both set, hiding goes straight from expanded to hidden,
        // which triggers the dismiss callback.
        setSkipCollapsed(true)
        setHideable(true)
        addBottomSheetCallback(bottomSheetCallback)
      }
      // The 200 ms delay lets the sheet lay out first. expandSheet only expands while isActive()
      // returns true.
      contentView.postDelayed({ expandSheet() }, 200)
    }.onFailure {
      dismissAllowingStateLoss()
    }
  }
  private fun expandSheet() {
    if (isActive()) {
      behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }
  }

  companion object {
    private const val EXTRA_WALLET_ID = "extraWalletId"
    fun newInstance(walletId: String?) = CalsavoWalletInfoPanel().also { fragment ->
      fragment.arguments = Bundle().apply { putString(EXTRA_WALLET_ID, walletId) }
    }
  }
}
