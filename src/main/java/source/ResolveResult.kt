package source

/**
 * What a source holds for a key: its text, or Empty when the key is absent.
 */
sealed class ResolveResult {
    data class Value(val value: String) : ResolveResult()

    data object Empty : ResolveResult()
}
