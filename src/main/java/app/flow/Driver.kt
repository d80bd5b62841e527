package app.flow

interface Driver<T> : ReadOnlyEventFlow<T>, FlowCollector<T> {
    override suspend fun emit(value: T)

    val subscriptionCount: StateFlow<Int>

    fun reset()

    /**
     * Unlike emit, this does not suspend. The Boolean reports the outcome.
     */
    fun tryEmit(value: T): Boolean
}
