/*
 * Defines the presenter contract for the joint-trip info screen. init binds the presenter to a
 * JointTripInfoView and an Intent, and start, stop and destroy drive its lifecycle. The remaining
 * queries supply the screen's driver, route, seats, price and status data. Actions such as
 * bookSeats, cancelTrip and saveFio push the user's choices back to it.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.content.Intent
import app.geo2.MapLocation
import app.result.KeyValue
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.JointTripPoint

interface JointTripInfoPresenter {

    fun canChatWithDriver(): Boolean

    fun hasDriverPhoto(): Boolean

    fun routeAddresses(): List<JointTripPoint>

    fun onFeedbackHandled()

    fun stop()

    fun shareLink(): String?

    fun cancelTrip()

    fun availableSeats(): Int

    fun routePoints(): List<MapLocation>

    /**
     * Each name part may be null. The confirmed flag is passed alongside them.
     */
    fun saveFio(firstName: String?, lastName: String?, middleName: String?, confirmed: Boolean)

    fun departureTime(): CharSequence?

    fun showNotice(): Boolean

    fun bookSeats(seats: Int)

    /**
     * The default is false, so callers that omit the argument do not ask to enqueue the current
     * trip.
     */
    fun start(enqueueCurrentTrip: Boolean = false)

    fun destroy()

    fun handleIntent(intent: Intent?)

    fun hasFooter(): Boolean

    fun showSeatsInfo(): Boolean

    fun driverPhotoFullUrl(): String?

    fun jointTripId(): JointTripInfo?

    fun unreadMessagesCount(): Int

    fun canCallDriver(): Boolean

    /**
     * Both the contact kind and the method are passed as plain strings.
     */
    fun onContactUsed(typeContact: String, typeMethod: String)

    fun openTicket(context: Context?, keyValue: KeyValue)

    fun driverName(): String?

    fun callTripId(): Long?

    fun canCancel(): Boolean

    fun canLeaveFeedback(): Boolean

    /**
     * The second parameter is an Intent despite its name.
     */
    fun init(state: JointTripInfoView, context: Intent?)

    fun onFooterButtonClick()

    fun waitingTime(): String?

    fun cancelReason(): CharSequence?

    fun driverPhotoUrl(): String?

    fun loadStatusMessage(callback: (CharSequence?) -> Unit)

    fun routeInfo(): CharSequence?

    fun routeLine(): List<MapLocation>

    fun seatsCount(): Int

    fun price(): CharSequence?

    fun requestFeedback(context: Context?)
}
