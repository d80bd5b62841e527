/*
 * Turns joint-trip screen actions into analytics events, each sent through the NavigationListener
 * as a NavigationRoute made of an event name and a map of strings. Most events carry the trip id
 * as "oid" and a status code from getStatusCode. Seat-related events also carry the free-seat
 * count and the seat count the caller passes in. The only shared state is cancelDialogOpen.
 * trackReservDialogOpened sets it, and trackCancelReservDialogClick or trackReservOkClicked clear
 * it. As a result, a cancel click in the dialog is reported at most once per opening.
 */
package com.priravik.priravik.feature.joint_trip

import app.domain.CallContact
import app.events2.NavigationListener
import app.events2.NavigationRoute
import com.priravik.priravik.struct.JointTripInfo

class AnalyticsJointTripTracker(private val analytics: NavigationListener) : JointTripTracker {

    // Set while the reservation dialog is open
    private var cancelDialogOpen: Boolean = false

    // Maps the order state to the status code sent with events
    private fun getStatusCode(order: JointTripInfo?): String? =
        when {
            // The first matching branch wins, so the order sets precedence. With freeSeats 3 and
            // isCanEnter true the code is "0", not "2", and isClientInfoAccepted outranks both. A
            // null order has freeSeats treated as 0 and fails every check, so it returns null,
            // which callers send as "".
            order?.isClientInfoAccepted == true -> "1"
            order?.isCanEnter == true -> "0"
            (order?.freeSeats ?: 0) > 0 -> "2"
            order?.isDoing == true -> "3"
            order?.isClosedStatus == true -> "4"
            else -> null
        }

    override fun trackProceedClick(data: JointTripInfo?) {
        // The id is passed through toLong() so it goes out as whole-number text. A null trip or id
        // gives the pair ("" to ""), which adds an entry with an empty key instead of leaving the
        // key out.
        analytics.onEvent(
                NavigationRoute("GDriveProceedClk", mapOf(
                        data?.id?.let { "oid" to it.toLong().toString() } ?: ("" to ""),
                        "o_status" to (getStatusCode(data) ?: "")
                ))
        )
    }

    override fun trackCallApproved(contact: CallContact?) {
        // Only the first contact method's type is reported. A null contact, null methods or an
        // empty list send "".
        analytics.onEvent(NavigationRoute("GDriveCallApr", mapOf("method" to (contact?.methods?.firstOrNull()?.type
                ?: ""))))
    }

    override fun trackCancelReservDialogClick(model: JointTripInfo?) {
        // Without this guard, clicks made while the dialog is not marked open produce no event.
        if (cancelDialogOpen) {
            // The flag is cleared before sending, so a second click without reopening the dialog
            // sends nothing.
            cancelDialogOpen = false
            analytics.onEvent(
                    NavigationRoute("GDriveDlgReservCancelClk", mapOf(
                            model?.id?.let { "oid" to it.toLong().toString() } ?: ("" to ""),
                            "o_status" to (getStatusCode(model) ?: "")
                    ))
            )
        }
    }

    override fun trackCancelDialogBack(model: JointTripInfo?) {
        analytics.onEvent(
                NavigationRoute("GDriveDlgCancelDlgBack", mapOf(
                        model?.id?.let { "oid" to it.toLong().toString() } ?: ("" to ""),
                        "o_status" to (getStatusCode(model) ?: "")
                ))
        )
    }

    override fun trackCancelApproved(model: JointTripInfo?, reservedSeats: Int) {
        // "count" carries the trip's free seats and "count_drop" carries the caller's seat count.
        // If both the id and freeSeats are null, the two ("" to "") pairs share a key, and mapOf
        // keeps a single empty entry.
        analytics.onEvent(
                NavigationRoute("GDriveCancelApr", mapOf(
                        model?.id?.let { "oid" to it.toLong().toString() } ?: ("" to ""),
                        model?.freeSeats?.let { "count" to it.toString() } ?: ("" to ""),
                        "count_drop" to reservedSeats.toString(),
                        "o_status" to (getStatusCode(model) ?: "")
                ))
        )
    }

    override fun trackReservShown(lastOrder: JointTripInfo?, reservedSeats: Int) {
        // Unlike the cancel events, the caller's seats go out here under "count_my".
        analytics.onEvent(
                NavigationRoute("GDriveReservGd", mapOf(
                        lastOrder?.id?.let { "oid" to it.toLong().toString() } ?: ("" to ""),
                        lastOrder?.freeSeats?.let { "count" to it.toString() } ?: ("" to ""),
                        "count_my" to reservedSeats.toString(),
                        "o_status" to (getStatusCode(lastOrder) ?: "")
                ))
        )
    }

    override fun trackReservDialogOpened(lastOrder: JointTripInfo?) {
        // The flag is set before the event is sent, which arms the next
        // trackCancelReservDialogClick.
        cancelDialogOpen = true
        analytics.onEvent(
                NavigationRoute("GDriveDlgReservOpen", mapOf(
                        lastOrder?.id?.let { "oid" to it.toLong().toString() } ?: ("" to ""),
                        "o_status" to (getStatusCode(lastOrder) ?: "")
                ))
        )
    }

    override fun trackOrderOpened(data: JointTripInfo?) {
        analytics.onEvent(
                NavigationRoute("GDriveOpen", mapOf(
                        data?.id?.let { "oid" to it.toLong().toString() } ?: ("" to ""),
                        "o_status" to (getStatusCode(data) ?: "")
                ))
        )
    }

    /**
     * This is the only tracker event sent with no parameters.
     */
    override fun trackCallClicked() {
        analytics.onEvent(NavigationRoute("GDriveCallClk"))
    }

    override fun trackCancelClicked(model: JointTripInfo?, reservedSeats: Int) {
        analytics.onEvent(
                NavigationRoute("GDriveCancelClk", mapOf(
                        model?.id?.let { "oid" to it.toLong().toString() } ?: ("" to ""),
                        model?.freeSeats?.let { "count" to it.toString() } ?: ("" to ""),
                        "count_my" to reservedSeats.toString(),
                        "o_status" to (getStatusCode(model) ?: "")
                ))
        )
    }

    override fun trackCancelOkClicked(model: JointTripInfo?, reservedSeats: Int) {
        // The same reservedSeats value is sent under both "count_my" and "count_drop".
        analytics.onEvent(
                NavigationRoute("GDriveDlgCancelOkClk", mapOf(
                        model?.id?.let { "oid" to it.toLong().toString() } ?: ("" to ""),
                        model?.freeSeats?.let { "count" to it.toString() } ?: ("" to ""),
                        "count_my" to reservedSeats.toString(),
                        "count_drop" to reservedSeats.toString(),
                        "o_status" to (getStatusCode(model) ?: "")
                ))
        )
    }

    override fun trackReservOkClicked(model: JointTripInfo?, reservedSeats: Int) {
        // Clearing the flag here means a later cancel-dialog click is not reported until
        // trackReservDialogOpened runs again.
        cancelDialogOpen = false
        analytics.onEvent(
                NavigationRoute("GDriveDlgReservOkClk", mapOf(
                        model?.id?.let { "oid" to it.toLong().toString() } ?: ("" to ""),
                        model?.freeSeats?.let { "count" to it.toString() } ?: ("" to ""),
                        "count_my" to reservedSeats.toString(),
                        "o_status" to (getStatusCode(model) ?: "")
                ))
        )
    }
}
