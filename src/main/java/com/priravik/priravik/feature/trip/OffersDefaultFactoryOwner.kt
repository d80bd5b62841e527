/*
 * Returns the activity's default ViewModel factory on every call, as a no-argument function.
 */
package com.priravik.priravik.feature.trip

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class OffersDefaultFactoryOwner(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory;
    }
}
