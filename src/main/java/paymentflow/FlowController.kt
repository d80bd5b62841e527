package paymentflow

import app.address.model.RouteAddress
import kotlinx.coroutines.flow.StateFlow
import app.settings.LocationState

interface FlowController {

    fun dispatch(address: RouteAddress?)

    fun reset()

    fun cancel()

    /**
     * Returns a single nullable snapshot; getState exposes the ongoing stream.
     */
    fun getCurrentState(): LocationState?

    fun getState(): StateFlow<LocationState>
}
