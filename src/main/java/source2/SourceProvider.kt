/*
 * Hilt entry point for getting the singleton LanguageManager outside injected classes.
 */
package source2

import app.language2.LanguageManager

@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
interface SourceProvider {
    fun getSource(): LanguageManager
}
