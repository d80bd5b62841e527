package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.content.Intent
import app.geo2.MapLocation
import app.result.KeyValue
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.JointTripPoint

interface JointTripView2 {

    val isTripFinished: Boolean

    val isReservationEnabled: Boolean

    val tripOptions: List<JointTripPoint>

    fun hideNotice()

    fun refreshTrip()

    val driverPhone: String?

    fun showTripDetails()

    val tripStatus: Int

    val stopPoints: List<MapLocation>

    fun showCarDetails(carName: String?, color: String?, carNumber: String?, showCarNumber: Boolean)

    val titleText: CharSequence?

    fun isCommentRequired(): Boolean

    fun setProgress(progress: Int)

    /**
     * Callers that omit the argument pass false. Implementations inherit this default and cannot
     * declare a different one.
     */
    fun startTripUpdates(enqueueCurrentTrip: Boolean = false)

    fun destroy()

    /**
     * Takes null, so an absent intent can be passed straight through.
     */
    fun handleIntent(intent: Intent?)

    val isOnline: Boolean

    val isPaymentPending: Boolean

    val tripCode: String?

    val currentOrder: JointTripInfo?

    val elapsedMinutes: Int

    val isSharedTrip: Boolean

    fun showMessage(title: String, message: String)

    fun openChat(context: Context?, keyValue: KeyValue)

    val driverName: String?

    val tripId: Long?

    val isLoading: Boolean

    val isPaused: Boolean

    fun handleResult(state: JointTripInfoView, context: Intent?)

    fun stopTripUpdates()

    val carNumber: String?

    val statusText: CharSequence?

    val serviceName: String?

    fun observeText(callback: (CharSequence?) -> Unit)

    val hintText: CharSequence?

    val addresses: List<MapLocation>

    val passengerCount: Int

    val priceText: CharSequence?

    fun requestLocation(context: Context?)
}
