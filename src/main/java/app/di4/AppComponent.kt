package app.di4

import app.theme.ThemeManager

/**
 * Exposes the ThemeManager, despite the method name getRepository.
 */
@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
interface AppComponent {
    fun getRepository(): ThemeManager
}
