/*
 * Pairs an order id with a service dialog, which Gson fills from OrderId and ServiceDialog, and
 * compares by value over both fields.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName
import app.dto6.ServiceDialog

class ServiceDialogSuggestion {

    @SerializedName("OrderId")
    var orderId: Long = 0

    @SerializedName("ServiceDialog")
    lateinit var servicesDialog: ServiceDialog

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ServiceDialogSuggestion) return false

        if (orderId != other.orderId) return false
        if (servicesDialog != other.servicesDialog) return false

        return true
    }

    override fun hashCode(): Int {
        var result = orderId.hashCode()
        // Combines the two hashes with a factor of 31.
        result = 31 * result + servicesDialog.hashCode()
        return result
    }

    override fun toString(): String {
        return "ServiceDialogSuggestion(orderId=$orderId, servicesDialog=$servicesDialog)"
    }


}
