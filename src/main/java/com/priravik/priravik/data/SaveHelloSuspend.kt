/*
 * Replaces the stored config by deleting all pending DAO rows, then inserting the converted config
 * if one is present; errors are not caught here.
 */
package com.priravik.priravik.data

import com.priravik.priravik.data.room.CardEntityConverter
import app.config2.AppConfig

class SaveHelloSuspend(
    private val dataSource: NewLocalDataSourceImpl,
    private val savedHello: AppConfig?
) {
    suspend operator fun invoke() {
        dataSource.database.pendingDao().deleteAll()

        val config = savedHello ?: return

        dataSource.database
            .pendingDao()
            .insert(CardEntityConverter.toRoomCard(config))
    }
}
