package app.di4

import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.Module
import dagger.hilt.InstallIn
import javax.inject.Singleton
import android.content.Context
import prefs.SettingsStore
import app.theme.ThemeManager
import app.vendor.VendorInfo

/** Creates a [ThemeManager]. */
@Module
@InstallIn(SingletonComponent::class)
object ComponentFactory {
    /**
     * Builds the app's one ThemeManager. buildConfiguration is passed as its vendor
     * argument.
     */
    @Provides
    @Singleton
    fun createRepository(
        preferencesStore: SettingsStore,
        buildConfiguration: VendorInfo,
        context: Context
    ): ThemeManager =
        ThemeManager(
            preferencesStore = preferencesStore,
            buildConfiguration = buildConfiguration,
            context = context
        )
}
