package com.priravik.priravik.feature.login

import android.os.Bundle

interface LoginScreenFactory {

    /**
     * Builds the phone-entry view model from the given screen arguments.
     */
    fun createScreen(args: Bundle): LoginPhoneViewModel
}
