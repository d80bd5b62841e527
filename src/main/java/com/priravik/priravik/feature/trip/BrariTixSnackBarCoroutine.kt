package com.priravik.priravik.feature.trip

import app.address.model.RouteAddress
import app.route.point.RouteMeta
import com.priravik.priravik.feature.core.BaseActivity2
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import braritix.ParcelableSelection

class BrariTixSnackBarCoroutine(private val activity: TripActivity,
                                 private val routeMeta: RouteMeta?,
                                 private val brariTixListener: MeetPointsPanel.BrariTixListener,
                                 private val addresses: List<RouteAddress>) {

    /**
     * Does nothing while a panel tagged BaseActivity2.MEET_POINT_KEY is already tracked through the
     * activity's extras.
     */
    fun run() {
        if (!activity.hasExtra(BaseActivity2.MEET_POINT_KEY)) {
            var index = 0;
            routeMeta?.points?.forEachIndexed { i, it ->
                if (it.brariTixMeta?.isRequired == true) {
                    // The address read is at i. With an empty address
                    // list every required point moves index, so it ends on the last required
                    // point.
                    val address = addresses.getOrNull(i);
                    if (address == null || address.comment.isNullOrBlank()) {
                        index = i;
                    }
                }
            }
            // A missing point or meta leaves useSuggestions at true; only an explicit false turns
            // it off.
            activity.showDialogFragment(activity.supportFragmentManager, MeetPointsPanel.FACTORY.newInstance(brariTixListener,
                    ParcelableSelection.Trip(activity.getTripController().trip.id),
                    index = index,
                    addressParam = addresses.firstOrNull(),
                    stopAction = true,
                    withRequired = false,
                    useSuggestions = routeMeta?.points?.getOrNull(index)?.brariTixMeta?.useSuggestions != false,
                    type = "snack"), BaseActivity2.MEET_POINT_KEY);
        }
    }
}
