/*
 * Opens the meet points panel for one route point and writes the user's choice back into the
 * route. The panel title is resolved through StringManager and becomes an empty string for any
 * result other than resource or remote text. On selection, a coroutine in the given scope updates
 * the point comment through callbacks, renames the point, and saves route details, flagging
 * whether it is the first point. The panel is added as a fragment tagged meet_points.
 */
package com.priravik.priravik.feature.route

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.priravik.priravik.R
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun showMeetPanelContinuation(
    routePresenter: RoutePresenter,
    pointIndex: Int,
    stringManager: StringManager,
    text: String?,
    fragmentManager: FragmentManager,
    coroutineScope: CoroutineScope,
    callbacks: RoutePointsHelper.RoutePointListener?
) {
    val pointName = when (val result = stringManager.resolve(
        StringRequest.ResourceId(R.string.meet_points_title)
    )) {
        is StringResult.Resource -> result.value
        is StringResult.Remote -> result.value.toString()
        else -> ""
    }

    val panel = routePresenter.openMeetPoints(
        pointIndex,
        pointName,
        text,
        object : MeetPointsPanel.BrariTixListener {
            override fun onBrariTixSelected(
                pos: Int,
                brariTix: String,
                phone: String?,
                comment: String?
            ) {
                // All three calls run one after another inside a single coroutine, so the details
                // are saved after the rename.
                coroutineScope.launch {
                    callbacks?.changePointComment(pos, brariTix)
                    routePresenter.renameRoutePoint(pos, brariTix)
                    routePresenter.saveRouteDetails(pos == 0, phone, comment)
                }
            }
        }
    )

    fragmentManager.commit {
        add(panel, "meet_points")
    }
}
