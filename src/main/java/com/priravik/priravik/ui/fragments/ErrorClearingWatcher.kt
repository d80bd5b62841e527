/*
 * Removes and disables the given layout's error whenever its text changes, so a validation error
 * disappears once the user starts editing.
 */
package com.priravik.priravik.ui.fragments

import com.google.android.material.textfield.TextInputLayout
import com.priravik.tools.AbsTextWatcher

class ErrorClearingWatcher(private val textLayout: TextInputLayout) : AbsTextWatcher() {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        textLayout.error = null
        textLayout.isErrorEnabled = false
    }
}
