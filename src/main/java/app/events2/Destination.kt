/*
 * Sealed set of fixed destinations, all with an empty route name; only NewPushToken carries a
 * value.
 */
package app.events2

sealed class Destination private constructor() : NavigationRoute("") {
    data object GetAppsFlyerUID : Destination()
    data object InitAnalytics : Destination()
    data class NewPushToken(val value: String) : Destination()
    data object UpdateSessionParams : Destination()
}
