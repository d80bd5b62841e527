package app.di

/**
 * Exposes one read-only label, or null when there is none; nothing here sets it.
 */
interface LabelProvider {
    fun getLabel(): String?
}
