package app.di3

import android.content.Context
import app.auth2.AuthPreferences
import app.debug.FieldInspector
import app.device.DeviceManager
import app.device.api.ServiceInfo
import app.geo2.SelectionSource
import app.language2.LanguageManager
import app.language2.LanguageManagerImpl
import app.map.OfflineStorageManager
import app.preferences.SharedPreferencesStore
import app.preferences3.InMemoryPreferences
import app.storage.KeyValueStore
import app.vendor.BuildVendorInfo
import app.vendor.VendorInfo
import coil.ImageLoader
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import holder.ValueHolder
import prefs.SettingsStore
import tags.InMemoryTagStore
import javax.inject.Singleton

/**
 * Binds the app's interfaces to their implementations, and provides the application context and
 * the image loader that the classes' constructors take.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AppBindingsModule {

    @Binds
    abstract fun bindServiceInfo(impl: DeviceManager): ServiceInfo

    @Binds
    abstract fun bindVendorInfo(impl: BuildVendorInfo): VendorInfo

    // One memory cache for the whole app: screens hand values to each other through it.
    @Binds
    @Singleton
    abstract fun bindKeyValueStore(impl: InMemoryTagStore): KeyValueStore

    @Binds
    abstract fun bindSelectionSource(impl: OfflineStorageManager): SelectionSource

    // The debug settings are read and changed from many screens: one instance.
    @Binds
    @Singleton
    abstract fun bindFieldInspector(impl: InMemoryPreferences): FieldInspector

    @Binds
    @Singleton
    abstract fun bindLanguageManager(impl: LanguageManagerImpl): LanguageManager

    @Binds
    abstract fun bindValueHolder(impl: AuthPreferences): ValueHolder

    companion object {

        @Provides
        fun provideContext(@ApplicationContext context: Context): Context = context

        @Provides
        @Singleton
        fun provideSettingsStore(context: Context): SettingsStore =
            SharedPreferencesStore(context, context.packageName + "_preferences")

        @Provides
        @Singleton
        fun provideImageLoader(context: Context): ImageLoader = ImageLoader(context)
    }
}
