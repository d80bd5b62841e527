/*
 * Declares one step that rewrites an event name and its parameters.
 */
package app.analytics

interface EventHandler {
    fun transform(name: String, params: Map<String, String>): Pair<String, Map<String, String>>
}
