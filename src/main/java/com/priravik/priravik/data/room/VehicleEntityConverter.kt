/*
 * Saves TripTemplate values as FavoriteWrapper rows holding templateId as text plus the Gson JSON,
 * and restores them. Reading skips rows with empty or unparsable JSON. Writing logs any error and
 * returns a fresh empty list, discarding items already added.
 */
package com.priravik.priravik.data.room

import app.data.model.FavoriteWrapper
import app.logging.logErrorWithThrowable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.TripTemplate

internal object VehicleEntityConverter {
    fun toRoomVehicles(vehicles: List<TripTemplate>?): MutableList<FavoriteWrapper> {
        return try {
            mutableListOf<FavoriteWrapper>().apply {
                vehicles?.forEach {
                    // A null templateId is stored as "0", so all such templates share that id
                    // text. A new Gson is built for every item.
                    this.add(FavoriteWrapper((it.templateId ?: 0L).toString(), Gson().toJson(it)))
                }
            }
        } catch (t: Throwable) {
            logErrorWithThrowable(this, t)
            mutableListOf()
        }
    }

    fun toVehicle(entity: FavoriteWrapper?, gson: Gson = Gson()) = entity?.favoriteJson?.takeIf { it.isNotEmpty() }?.let {
        try {
            gson.fromJson(it, VehicleTypeToken().type) as? TripTemplate
        } catch (t: Throwable) {

            null
        }
    }

    fun toVehicles(entities: List<FavoriteWrapper>?, gson: Gson = Gson()) =
        entities?.mapNotNull { toVehicle(it, gson) } ?: emptyList()

    private class VehicleTypeToken : TypeToken<TripTemplate>()
}
