/*
 * Hilt entry point on the singleton component for fetching the ThemeManager.
 */
package app.di4

import app.theme.ThemeManager

/**
 * Exposes the ThemeManager.
 */
@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
interface AppComponent {
    fun getThemeManager(): ThemeManager
}
