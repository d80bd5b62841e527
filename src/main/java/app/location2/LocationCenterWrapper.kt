/*
 * Lets non-suspending code start a LocationCenter: it launches on Main in GlobalScope and passes
 * start's error to the callback.
 */
package app.location2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import location.LocationError

object LocationCenterWrapper {
    fun start(locationCenter: LocationCenter?, callback: ((LocationError?) -> Unit)?
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // With a null center, the callback still runs and receives null.
            val error = locationCenter?.start()
            callback?.invoke(error)
        }
    }
}
