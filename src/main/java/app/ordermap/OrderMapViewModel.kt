package app.ordermap

import app.geo2.MapLocation
import app.location2.LocationCenterState
import com.priravik.priravik.domain.interactor.Result
import com.priravik.priravik.struct.Order
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import ride.pricing.Calculate

class OrderMapViewModel() {

    private inner class HandleOrderReference {
        suspend operator fun invoke(order: Order) = handleOrder(order)
    }

    private inner class HandleCalculateReference {
        suspend operator fun invoke(calc: Calculate) = handleCalculate(calc)
    }

    private inner class HandleMapInteractionReference {
        suspend fun onMapInteraction(userInteraction: Boolean): Any = handleMapInteraction(userInteraction)
    }

    private class MapStateSuspendFunction {
        suspend operator fun invoke(
            state: Result,
            emission: Result
        ): Boolean {
            return true
        }
    }

    private inner class CenterStateHandler(
        private val oldState: LocationCenterState,
        private val newState: LocationCenterState,
        private val data: OrderMapData
    ) {
        private var expectedLocation: MapLocation? = null

        private inner class LocationFetchFunction {
            suspend fun fetch(): MapLocation? {
                // first() suspends until some emission carries a non-null currentLocation. On
                // timeout, the caller gets null.
                return LocationFlowCollector(driversState).first()
            }
        }

        suspend fun run() {
            // Only the STOPPED to STARTED transition triggers centering. Every other pair of
            // states is ignored.
            if (oldState != LocationCenterState.STOPPED || newState != LocationCenterState.STARTED) return
            // Nothing to do if a location is already known or a load is in progress.
            if (data.currentLocation != null || loadingState.value) return

            expectedLocation = data.routePoints.firstOrNull()
            // Waits up to 4 seconds for the first known location
            val loadedLocation = withTimeoutOrNull(4000L) { LocationFetchFunction().fetch() }
            // The first route point is captured before the wait. If it changed while waiting, the
            // loaded location no longer matches the current route, so the camera is left alone.
            if (loadedLocation == null || expectedLocation != driversState.value.routePoints.firstOrNull()) {
                return
            }
            // Checked again after the wait, because an address request or loading may have started
            // while the location was pending.
            if (addressJob?.isActive == true || loadingState.value) {
                return
            }
            navigationEvents.post(
                CameraCommand.PointCommand(
                    loadedLocation,
                    getMapStartZoomAccess().toFloat(),
                    300
                )
            )
            requestAddressDefault(loadedLocation)
        }
    }

    private class LocationFlowCollector(private val upstream: Flow<OrderMapData>) : Flow<MapLocation> {
        override suspend fun collect(collector: FlowCollector<MapLocation>) {
            // Emissions without a current location are dropped rather than ending the flow.
            upstream.collect { emission ->
                emission.currentLocation?.let { collector.emit(it) }
            }
        }
    }

    private inner class OnStartOrderFunction {
        suspend fun invoke(order: Order) {
            val addresses = getOrderAddressesAccess(order)
            // With an empty address list, the center text is left unchanged.
            val firstAddress = addresses.firstOrNull()
            if (firstAddress != null) {
                setCenterAddressTextAccess(firstAddress.title)
            }
        }
    }

    /**
     * Passes only strictly positive values, so zero and negative values never reach the collector.
     */
    private class FloatFlow(private val upstream: Flow<Float>) : Flow<Float> {
        override suspend fun collect(collector: FlowCollector<Float>) {
            upstream.collect { emission ->
                if (emission > 0.0f) collector.emit(emission)
            }
        }
    }

    private class InteractorFlow(private val upstream: Flow<Result>) : Flow<Result> {
        override suspend fun collect(collector: FlowCollector<Result>) {
            upstream.collect { emission ->
                if (emission is Result.Idle) collector.emit(emission)
            }
        }
    }

    private class OrderFlow(private val upstream: Flow<Result>) : Flow<Result> {
        override suspend fun collect(collector: FlowCollector<Result>) {
            upstream.collect { emission ->
                if (emission is Result.Success) collector.emit(emission)
            }
        }
    }
}
