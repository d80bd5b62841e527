/*
 * A route with a name and parameters; by default it has no parameters and is disabled.
 */
package app.events2

open class NavigationRoute(
    val name: String,
    val params: Map<String, String> = emptyMap(),
    val isEnabled: Boolean = false
)
