/*
 * Implements every DialogCallbacks method as a no-op, so subclasses override only the events they
 * handle.
 */
package com.priravik.priravik.utils

import android.content.DialogInterface

open class DialogCallbacksAdapter: DialogCallbacks {
    override fun onShow(dialog: DialogInterface?) { /* do nothing */ }
    override fun onCancel(dialog: DialogInterface?) { /* do nothing */ }
    override fun onDismiss(dialog: DialogInterface?) { /* do nothing */ }
}
