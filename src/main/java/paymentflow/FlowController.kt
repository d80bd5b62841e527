/*
 * Interface that takes route addresses and exposes LocationState both as a current value and as a
 * Flow.
 */
package paymentflow

import app.address.model.RouteAddress
import kotlinx.coroutines.flow.Flow
import app.settings.LocationState

interface FlowController {

    fun dispatch(address: RouteAddress?)

    fun reset()

    fun cancel()

    val currentState: LocationState?

    fun getState(): Flow<LocationState>
}
