package source2

import app.language2.LanguageManager

interface SourceProvider {
    /**
     * Returns the LanguageManager this provider exposes as its source.
     */
    fun getSource(): LanguageManager
}
