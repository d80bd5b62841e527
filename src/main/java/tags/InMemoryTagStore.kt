package tags

import app.storage.KeyValueStore
import javax.inject.Inject
import java.util.concurrent.ConcurrentHashMap

/**
 * Class provides in memory tag store
 */
class InMemoryTagStore @Inject constructor() : KeyValueStore {
    /**
     * ConcurrentHashMap rejects null values, so put turns a null into removal.
     */
    private val tags: MutableMap<String, Any> = ConcurrentHashMap()

    /**
     * Get stored value for [tag]
     *
     * @param tag unique identifier of tag value
     * @return stored value if there is one for this [tag], null in other cases
     */
    @Synchronized
    override operator fun get(tag: String): Any? {
        return tags[tag]
    }

    /**
     * Remove saved value for a [tag]
     *
     * @param tag unique identifier of tag value
     */
    @Synchronized
    override fun remove(tag: String) {
        tags.remove(tag)
    }

    /**
     * Store [value] for [tag]
     *
     * @param tag unique identifier of value to store
     * @param value object to store
     */
    @Synchronized
    override fun put(tag: String, value: Any?) {
        // Storing null removes the entry, so get returns null for both absent and null-stored
        // tags.
        if (value == null) {
            remove(tag)
        } else {
            tags[tag] = value
        }
    }
}
