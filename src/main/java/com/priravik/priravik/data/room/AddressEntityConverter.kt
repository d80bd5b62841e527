/*
 * Converts ShortJointTrip values into JointTrip rows that carry the full object as Gson JSON, and
 * parses that JSON back. Writing catches every error and falls back to a no-argument JointTrip.
 * Reading yields null for a null row, empty JSON or a parse failure, and the list reader drops
 * those nulls.
 */
package com.priravik.priravik.data.room

import app.data.model.JointTrip
import app.logging.logErrorWithThrowable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.ShortJointTrip

internal object AddressEntityConverter {
    /**
     * Null elements still add a no-argument JointTrip, because toRoomAddress catches its own
     * errors, so the output has one entry per input element.
     */
    fun toRoomAddresses(addresses: List<ShortJointTrip?>?): MutableList<JointTrip> {
        return try {
            mutableListOf<JointTrip>().apply {
                addresses?.forEach {
                    this.add(toRoomAddress(it))
                }
            }
        } catch (t: Throwable) {
            logErrorWithThrowable(this, t)
            mutableListOf<JointTrip>()
        }
    }

    fun toRoomAddress(data: ShortJointTrip?) = try {
        if (data != null) {
            // endTimestamp is passed as text, so a value of 42 becomes "42".
            JointTrip(data.endTimestamp.toString(), data.startTimestamp, Gson().toJson(data))
        } else {
            JointTrip()
        }
    } catch (t: Throwable) {
        logErrorWithThrowable(this, t)
        JointTrip()
    }

    fun toAddresses(entities: List<JointTrip>?, gson: Gson) =
        entities?.mapNotNull { toAddress(it, gson) } ?: emptyList()

    fun toAddress(entity: JointTrip?, gson: Gson) = entity?.tripJson?.takeIf { it.isNotEmpty() }?.let {
        try {
            gson.fromJson(it, AddressTypeToken().type) as? ShortJointTrip
        } catch (t: Throwable) {

            null
        }
    }

    private class AddressTypeToken : TypeToken<ShortJointTrip>()
}
