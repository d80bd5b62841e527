/*
 * Lists the analytics hooks of the joint-trip screen. AnalyticsJointTripTracker implements each
 * one as at most one event send. Most hooks accept a nullable trip, and seat-related hooks add the
 * user's seat count as an Int.
 */
package com.priravik.priravik.feature.joint_trip

import app.domain.CallContact
import com.priravik.priravik.struct.JointTripInfo

interface JointTripTracker {
    fun trackProceedClick(data: JointTripInfo?)
    fun trackCallApproved(contact: CallContact?)
    /**
     * In AnalyticsJointTripTracker this sends only after trackReservDialogOpened has been called.
     */
    fun trackCancelReservDialogClick(model: JointTripInfo?)
    fun trackCancelDialogBack(model: JointTripInfo?)
    fun trackCancelApproved(model: JointTripInfo?, reservedSeats: Int)
    fun trackReservShown(lastOrder: JointTripInfo?, reservedSeats: Int)
    fun trackReservDialogOpened(lastOrder: JointTripInfo?)
    fun trackOrderOpened(data: JointTripInfo?)
    fun trackCallClicked()
    fun trackCancelClicked(model: JointTripInfo?, reservedSeats: Int)
    fun trackCancelOkClicked(model: JointTripInfo?, reservedSeats: Int)
    fun trackReservOkClicked(model: JointTripInfo?, reservedSeats: Int)
}
