/*
 * Stub inspector that ignores events and answers fetch only for IsDebugManagerAvailable, returning
 * false; every other key yields null.
 */
package app.preferences3

import app.debug.DebugKey
import javax.inject.Inject
import app.debug.Event
import app.debug.FieldInspector

class InMemoryPreferences @Inject constructor() : FieldInspector {

    override fun inspect(preference: Event) {
        // do nothing
    }

    override fun <T : Any> fetch(preference: DebugKey<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return when (preference) {
            is DebugKey.IsDebugManagerAvailable -> false as T
            else -> null
        }
    }

}
