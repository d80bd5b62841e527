/*
 * Receives routes; track forwards to onEvent, and resolve defaults to an empty string.
 */
package app.events2

interface NavigationListener {

    fun onEvent(event: NavigationRoute)

    fun track(event: NavigationRoute) = onEvent(event)

    suspend fun resolve(event: Destination) = ""
}
