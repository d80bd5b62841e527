package com.priravik.priravik.feature.joint_trip

import android.content.Context
import androidx.fragment.app.DialogFragment
import dialog2.defaultDialog

/**
 * The screen's yes/no question: No only closes it, Yes closes it and runs onConfirm.
 */
internal object Alerts {
    fun confirmationDialog(context: Context, text: String, onConfirm: () -> Unit): DialogFragment =
        defaultDialog {
            message(text)
            buttons {
                negativeButton(context.getString(strings.R.string.button_no))
                positiveButton(context.getString(strings.R.string.button_yes)) { onConfirm() }
            }
        }
}
