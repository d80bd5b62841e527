package app.debug

interface FieldInspector {
    fun inspect(event: Event)

    /**
     * The key's type parameter fixes the type this call returns.
     */
    fun <T> fetch(key: DebugKey<T>): T
}
