package source

/**
 * A store of system parameters, such as the backend's parameters or Firebase Remote Config.
 * Lookups sort sources by [priority], the lowest number first; [name] selects one source.
 */
interface Source {
    val priority: Int
    val name: String

    /**
     * Drops the values held so far. A source overrides this or [reset]; each name reaches the other.
     */
    suspend fun refresh() {
        reset()
    }

    suspend fun reset() {
        refresh()
    }

    /**
     * Fetches the values again; a failed fetch keeps what the source held.
     */
    suspend fun update()

    /**
     * Drops the held values and fetches them again.
     */
    suspend fun flush() {
        refresh()
        update()
    }

    fun resolve(key: SourceKey): ResolveResult

    fun getAll(): Map<SourceKey, ResolveResult>
}
