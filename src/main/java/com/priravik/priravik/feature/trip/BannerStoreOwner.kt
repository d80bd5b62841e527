/*
 * Returns the activity's ViewModelStore on every call, as a no-argument function.
 */
package com.priravik.priravik.feature.trip

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class BannerStoreOwner(private val activity: ComponentActivity) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore;
    }

}
