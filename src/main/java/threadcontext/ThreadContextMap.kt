package threadcontext

/**
 * The header map bound to the current thread; HeaderContext carries it to whichever thread resumes
 * a coroutine.
 */
object ThreadContextMap {
    private val contextMap = ThreadLocal<Map<String, String>?>()

    fun getContextMap(): Map<String, String>? = contextMap.get()

    fun setContextMap(map: Map<String, String>) {
        contextMap.set(map.toMap())
    }

    fun clear() {
        contextMap.remove()
    }
}
