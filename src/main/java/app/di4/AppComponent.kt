package app.di4

import app.theme.ThemeManager

/**
 * Exposes the ThemeManager, despite the method name getRepository.
 */
interface AppComponent {
    fun getRepository(): ThemeManager
}
