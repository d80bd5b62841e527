/*
 * Hilt entry point that exposes bindings from the singleton component to code that cannot receive
 * injection; callers look it up through create.
 */
package app.di

import dagger.hilt.android.EntryPointAccessors
import android.content.Context
import app.parameters.StringParameterProvider
import app.storage.KeyValueStore
import app.vendor.VendorInfo

@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
interface AppComponent {

    val repository: VendorInfo
    val settings: StringParameterProvider
    val analytics: KeyValueStore
    val labelProvider: LabelProvider

    companion object {
        // Resolves the component from the application context
        fun create(context: Context): AppComponent {
            // Any context can be passed, because only its application context is used for the
            // lookup.
            val applicationContext = context.getApplicationContext()
            return EntryPointAccessors.fromApplication(applicationContext, AppComponent::class.java)
        }
    }
}
