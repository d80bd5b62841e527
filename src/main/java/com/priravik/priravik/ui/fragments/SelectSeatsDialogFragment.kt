package com.priravik.priravik.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import res.R.style as StyleIds

/**
 * Lets the rider pick how many seats to book, from 1 to the seats the trip has left; the choice
 * and a cancel both go to the callbacks, which dismiss the dialog.
 */
class SelectSeatsDialogFragment : BaseDialogFragment() {

    interface SeatsCallbacks {
        fun onSeatsSelected(dialog: DialogInterface?, count: Int)
        fun onCancel(dialog: DialogInterface?)
    }

    private var callbacks: SeatsCallbacks? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // At least one seat is offered, also when the trip reports none left.
        val seats = (arguments?.getInt(ARG_SEATS) ?: 1).coerceAtLeast(1)
        val items = Array(seats) { (it + 1).toString() }
        return AlertDialog.Builder(requireActivity(), StyleIds.dialogTheme)
            .setItems(items) { dialog, which -> callbacks?.onSeatsSelected(dialog, which + 1) }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> callbacks?.onCancel(dialog) }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callbacks?.onCancel(dialog)
    }

    companion object {
        private const val ARG_SEATS = "seats"

        fun newInstance(callbacks: SeatsCallbacks, seats: Int?): SelectSeatsDialogFragment {
            return SelectSeatsDialogFragment().apply {
                this.callbacks = callbacks
                arguments = Bundle().apply { putInt(ARG_SEATS, seats ?: 1) }
            }
        }
    }
}
