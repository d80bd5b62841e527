package com.priravik.priravik.feature.joint_trip

import app.domain.CallContact
import app.geo2.MapController
import app.geo2.MapEvent
import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class JointTripInfoActivity : JointTripInfoActivityBase() {

    private fun observeMapEvents(scope: CoroutineScope, controller: MapController) {
        scope.launch {
            // collectLatest cancels handling of the previous event when a new one arrives.
            controller.events.collectLatest {
                when (it) {
                    // The first user gesture marks the position as set; on release, the map
                    // center, null without a map, becomes the selected route.
                    MapEvent.OnInteractionBegin -> setInitialPositionSet(true)
                    MapEvent.OnInteractionEnd -> setSelectedRoute(map?.center)
                    else -> {}
                }
            }
        }
    }

    private inner class CallPanelListener : CallMethodsPanel.PanelListener {
        override fun onCancel2() {
        }

        override fun onDismissed() {
        }

        override fun onMethodSelected(callContact: CallContact, selected: Boolean) {
            analytics.trackContact(callContact)
            onContactSelected(callContact, selected)
        }

        override fun isPlaceKnown(placeId: String?): Boolean {
            // Every place is reported as unknown.
            return false
        }
    }
}
