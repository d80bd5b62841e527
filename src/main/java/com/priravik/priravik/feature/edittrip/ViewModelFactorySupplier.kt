/*
 * Hands the activity's default ViewModelProvider.Factory to whoever needs a factory, reading it on
 * each invoke.
 */
package com.priravik.priravik.feature.edittrip

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactorySupplier(private val owner: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = owner.defaultViewModelProviderFactory
}
