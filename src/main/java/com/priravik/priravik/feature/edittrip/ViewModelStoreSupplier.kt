/*
 * Supplies the activity's ViewModelStore, read from the activity on every call.
 */
package com.priravik.priravik.feature.edittrip

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreSupplier(private val owner: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
