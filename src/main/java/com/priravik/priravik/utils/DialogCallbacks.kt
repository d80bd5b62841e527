/*
 * Listener for a dialog's show, cancel and dismiss events, each given a DialogInterface that may
 * be null.
 */
package com.priravik.priravik.utils

import android.content.DialogInterface

interface DialogCallbacks {
    fun onShow(dialog: DialogInterface?)
    fun onCancel(dialog: DialogInterface?)
    fun onDismiss(dialog: DialogInterface?)
}
