package di

import app.language2.LanguageManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The language manager for a service that needs it in attachBaseContext, before Hilt injects its
 * fields.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface LanguageEntryPoint {
    fun languageHandler(): LanguageManager
}
