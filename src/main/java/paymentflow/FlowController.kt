package paymentflow

import app.address.model.RouteAddress
import app.flow.StateStream
import app.settings.LocationState

interface FlowController {

    fun dispatch(address: RouteAddress?)

    fun reset()

    fun cancel()

    /**
     * Returns a single nullable snapshot; getState exposes the ongoing stream.
     */
    fun getCurrentState(): LocationState?

    fun getState(): StateStream<LocationState>
}
