package com.priravik.priravik.data

import com.priravik.priravik.struct.ShortJointTrip
import kotlinx.coroutines.CoroutineScope
import app.logging.logErrorWithThrowable

// A null joint trip gives false; observers of the trips tab are notified when rows were affected.
internal suspend fun CoroutineScope.removeJointTripCoroutine(
    jointTrip: ShortJointTrip?,
    dataSource: NewLocalDataSourceImpl
): Boolean =
    runCatching {
        jointTrip?.let {
            // The end timestamp, as a string, is the code counted; observers are told only when it
            // matches.
            if (dataSource.database.configDao().countByCode(it.endTimestamp.toString()) > 0) {
                dataSource.dispatchChange(TabType.Trips)
            }
            // True whenever a joint trip was given, whether or not anything matched.
            true
        } ?: false
    }.onFailure {
        this.logErrorWithThrowable(it)
    }.getOrDefault(false)
