package com.priravik.priravik.data

import com.priravik.priravik.data.room.VehicleEntityConverter
import com.priravik.priravik.struct.TripTemplate

// A null id skips the lookup, but the converter is still called with a null entity.
internal suspend fun NewLocalDataSourceImpl.getFavoriteCoroutine(id: Long?): TripTemplate? {
    // The numeric id is passed to the lookup as its string form.
    val entity = if (id == null) null else database.userDao().findById(id.toString())

    // A missing row also reaches the converter as null.
    return VehicleEntityConverter
        .toVehicle(entity)
}
