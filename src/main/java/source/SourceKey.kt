package source

/**
 * A parameter's name as a source stores it; keys compare case-sensitively.
 */
data class SourceKey(val value: String)
