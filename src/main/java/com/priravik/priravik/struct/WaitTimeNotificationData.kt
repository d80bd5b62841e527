/*
 * Gson-mapped waiting settings: a Long notification-before-arrival value, standard and free
 * waiting times as Int, and a String price per minute.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

data class WaitTimeNotificationData(
    @SerializedName("showNotificationBeforeArrival")
    val showNotificationBeforeArrival: Long,

    @SerializedName("standardWaitingTime")
    val standardWaitingTime: Int,

    @SerializedName("freeWaitingTime")
    val freeWaitingTime: Int,

    @SerializedName("pricePerMinute")
    val pricePerMinute: String
)
