/*
 * Parcelable wrapper for an action name string, with factory functions for the known names. Two
 * instances are equal exactly when their strings match.
 */
package com.priravik.feature.wear.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WearActionType(val value: String) : Parcelable {

    companion object {
        fun Trips() = WearActionType("Trips")
        fun RequestTrips() = WearActionType("RequestTrips")

        fun CancelTrip() = WearActionType("CancelTrip")
        fun ConfirmDriver() = WearActionType("ConfirmDriver")
        fun ContinueSearch() = WearActionType("ContinueSearch")

        fun Unknown() = WearActionType("Unknown")
    }

    /**
     * Any other type falls back to identity comparison.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is WearActionType) value == other.value
        else super.equals(other)
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }
}
