/*
 * Settings bundle; its nullable lambdas let values be computed on demand rather than fixed.
 */
package app.location2

import android.location.Location

data class LocationCenterOptions(
    val autoStopWhenUnsubscribe: Boolean = false,
    val fakeLocation: (() -> Location?)? = null,
    val updateDelay: (() -> Long?)? = null,
    val isLocationCachingDisabled: (() -> Boolean)? = null
)
