/*
 * Room database base class that exposes a single DAO for analytics events.
 */
package com.priravik.analytics.data.room

import app.analytics.data.AnalyticsEventDao
import androidx.room.RoomDatabase

abstract class AnalyticsDatabase : RoomDatabase() {

    abstract fun analyticsDao(): AnalyticsEventDao
}
