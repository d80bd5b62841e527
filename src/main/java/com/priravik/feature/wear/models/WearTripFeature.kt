/*
 * Parcelable wrapper for a trip feature name. Factories build the known names, and equality and
 * hashing use only the string value.
 */
package com.priravik.feature.wear.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WearTripFeature(val value: String) : Parcelable {

    companion object {
        fun NeedConfirmDriver() = WearTripFeature("NeedConfirmDriver")
        fun NeedСontinueSearch() = WearTripFeature("NeedСontinueSearch")
        fun CancelTrip() = WearTripFeature("CancelTrip")

        fun Unknown() = WearTripFeature("Unknown")
    }

    override fun equals(other: Any?): Boolean {
        return if (other is WearTripFeature) value == other.value
        else super.equals(other)
    }

    /**
     * Hashes the string alone, so instances that are equal also hash the same.
     */
    override fun hashCode(): Int {
        return value.hashCode()
    }
}
