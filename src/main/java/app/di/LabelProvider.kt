package app.di

/**
 * Exposes one read-only label string; nothing here sets it.
 */
interface LabelProvider {
    val label: String
}
