/*
 * Builds alert dialog fragments: alertDialog runs the caller's block on a new
 * DefaultDialogBuilder, turns its settings into DialogContent and hands that to
 * AlertDialogFragment.create.
 */
package dialog2

import androidx.fragment.app.DialogFragment
import app.dialog.DialogContent
import com.priravik.feature.dialog.ui.AlertDialogFragment

internal fun createAlertDialog(alertDialogDataset: DialogContent): DialogFragment {

   return AlertDialogFragment.create(alertDialogDataset)
}

/**
 * Each call gets its own builder, so settings never carry over between dialogs.
 */
fun alertDialog(block: DefaultDialogBuilder.() -> Unit): DialogFragment {

    val builder = DefaultDialogBuilder()

    builder.block()

    return createAlertDialog(builder.buildDataset())
}

/**
 * The plain title, message and buttons dialog, built like alertDialog.
 */
fun defaultDialog(block: AlertDialogBuilder.() -> Unit): DialogFragment = alertDialog(block)
