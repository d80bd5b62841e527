/*
 * Room database base class exposing nine DAO accessors. The accessor names do not match the DAO
 * types they return, so go by the return type: for example, configDao returns TripDao and userDao
 * returns FavoriteDao.
 */
package com.priravik.core.room

import androidx.room.RoomDatabase
import app.data.model.CountryDao
import app.data.model.FavoriteDao
import app.data.model.HelloDao
import app.data.model.MenuTariffDao
import app.data.model.NotificationDao
import app.data.model.OnboardingDao
import app.data.model.PushMessageDao
import app.data.model.SettingsDao
import app.data.model.TripDao

abstract class AppDatabase : RoomDatabase() {

    abstract fun configDao(): TripDao

    abstract fun eventDao(): MenuTariffDao

    abstract fun logDao(): SettingsDao

    abstract fun pendingDao(): HelloDao

    abstract fun settingsDao(): NotificationDao

    abstract fun hostDao(): OnboardingDao

    abstract fun sessionDao(): CountryDao

    abstract fun stringDao(): PushMessageDao

    abstract fun userDao(): FavoriteDao
}
