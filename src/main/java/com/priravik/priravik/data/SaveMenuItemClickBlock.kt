/*
 * Stores one menu click built from text, id and count; returns true only when all three are
 * non-null and the insert succeeds, logging errors as false.
 */
package com.priravik.priravik.data

import app.logging.logErrorWithThrowable
import app.data.model.MenuClick
import kotlinx.coroutines.CoroutineScope

internal class SaveMenuItemClickBlock(
    private val text: String?,
    private val id: Long?,
    private val count: Int?,
    private val dataSource: NewLocalDataSourceImpl
) {

    suspend operator fun invoke(scope: CoroutineScope): Boolean =
        runCatching {
            val messageText = text
            val messageId = id
            val messageCount = count
            // Any single null skips the insert and returns false without logging.
            if (messageText != null && messageId != null && messageCount != null) {
                dataSource.database.eventDao().insertMenuClick(MenuClick(messageId, messageText, messageCount))
                true
            } else {
                false
            }
        }.onFailure { scope.logErrorWithThrowable(it) }
            .getOrDefault(false)
}
