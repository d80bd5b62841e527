package com.priravik.tools

import android.app.Dialog
import android.text.method.LinkMovementMethod
import android.widget.TextView

/**
 * Helpers for dialogs that are already shown.
 */
object DialogExtension {

    /**
     * Makes the links in the dialog's message text clickable; nothing happens for a null dialog or
     * one without a message view.
     */
    @JvmStatic
    fun tryToLinkify(dialog: Dialog?) {
        val message = dialog?.findViewById<TextView>(android.R.id.message) ?: return
        message.movementMethod = LinkMovementMethod.getInstance()
    }
}
