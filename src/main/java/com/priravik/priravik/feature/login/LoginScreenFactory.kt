/*
 * Assisted-injection factory that builds a LoginPhoneViewModel from a Bundle of arguments.
 */
package com.priravik.priravik.feature.login

import dagger.assisted.AssistedFactory
import android.os.Bundle

@AssistedFactory
interface LoginScreenFactory {

    fun createScreen(args: Bundle): LoginPhoneViewModel
}
