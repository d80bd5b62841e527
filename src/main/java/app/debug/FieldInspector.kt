package app.debug

interface FieldInspector {
    fun inspect(event: Event)

    operator fun invoke(event: Event) = inspect(event)

    /**
     * The key's type parameter fixes the type this call returns; null when the key holds no value.
     */
    fun <T : Any> fetch(key: DebugKey<T>): T?

    operator fun <T : Any> get(key: DebugKey<T>): T? = fetch(key)
}
