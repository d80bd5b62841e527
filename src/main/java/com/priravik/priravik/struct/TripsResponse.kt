/*
 * Gson-mapped trips response holding regular orders, shared intercity trips and change timestamps,
 * any of which may be absent; allOrders merges both trip lists into one.
 */
package com.priravik.priravik.struct

import android.os.Parcelable
import app.dto6.LastChangesTimestamps
import app.dto6.OrderStatus
import com.google.gson.annotations.SerializedName

data class TripsResponse(
    @SerializedName("Orders")
    val orders: List<OrderStatus>? = null,
    @SerializedName("SharedIntercityOrders")
    val sharedIntercityOrders: List<ShortJointTrip>? = null,
    @SerializedName("LastChanges")
    val lastChanges: LastChangesTimestamps? = null
): SuccessMessageResponse(), Parcelable {

    /**
     * Built anew on each read with orders first, then shared trips; null lists are skipped, so
     * both null gives an empty list.
     */
    val allOrders: List<TripBase>
        get() = mutableListOf<TripBase>().apply {
            orders?.let { addAll(it) }
            sharedIntercityOrders?.let { addAll(it) }
        }
}
