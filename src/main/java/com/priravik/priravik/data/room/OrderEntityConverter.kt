/*
 * Stores a JointTripInfo as Gson JSON in a JointTripDetails row and restores it. A write error is
 * logged and gives a no-argument row. A read error gives null.
 */
package com.priravik.priravik.data.room

import app.data.model.JointTripDetails
import app.logging.logErrorWithThrowable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.JointTripInfo

internal object OrderEntityConverter {
    fun toRoomOrder(data: JointTripInfo?) = try {
        if (data != null) {
            // A null id is stored as "-1", so every trip without an id gets that same value.
            JointTripDetails((data.id ?: -1L).toString(), Gson().toJson(data))
        } else {
            JointTripDetails()
        }
    } catch (t: Throwable) {
        logErrorWithThrowable(this, t)
        JointTripDetails()
    }

    fun toOrder(entity: JointTripDetails?, gson: Gson = Gson()) = entity?.tripDetailsJson?.takeIf { it.isNotEmpty() }?.let {
        try {
            gson.fromJson(it, OrderTypeToken().type) as? JointTripInfo
        } catch (t: Throwable) {

            null
        }
    }

    private class OrderTypeToken : TypeToken<JointTripInfo>()
}
