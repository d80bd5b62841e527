/*
 * Stores push messages in Room as Gson JSON rows and shares newly pushed ones through a replaying
 * flow. All reads and writes go through stringDao. saveItem checks a per-type show counter before
 * inserting a message and, when onPush is set, emits it to collectors of get. fetchItem and
 * loadItem look a row up by uuid or message id and turn it back into a PushMessageDto.
 */
package app.pushmessage.impl

import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import app.data.model.PushMessageDetails
import app.data.model.PushMessage
import app.json.GsonHelper
import app.logging.logErrorWithThrowable
import app.push.dto.PushMessageDto
import app.remote.ItemRepository
import com.google.gson.reflect.TypeToken
import com.priravik.core.room.AppDatabase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@Singleton
class PushMessageRepositoryImpl @Inject constructor(roomDatabaseLazy: Lazy<AppDatabase>) : ItemRepository {

    /**
     * The injected Dagger Lazy is only resolved on the first database access.
     */
    private val databaseLazy = lazy { roomDatabaseLazy.get() }

    private val database: AppDatabase
        get() = databaseLazy.value

    // Replays the last 10 messages to new collectors
    private val messages = MutableSharedFlow<PushMessageDto>(10)

    override suspend fun fetchItem(uuid: String): PushMessageDto? {
        val json = database
            .stringDao()
            .getPushMessageByUuid(uuid)
            ?.pushMessageJson
        // Parse failures are logged and returned as null instead of thrown.
        return runCatching {
            GsonHelper.gson.fromJson<PushMessageDto>(json, object : TypeToken<PushMessageDto>() {}.type)
        }.onFailure { GsonHelper.logErrorWithThrowable(it) }
            .getOrNull()
    }

    /**
     * Removing the details rows too resets every type's show counter for saveItem.
     */
    override suspend fun clearItems() {
        database
            .stringDao()
            .deleteAllPushMessages()
        database
            .stringDao()
            .deleteAllPushMessageDetails()
    }

    override suspend fun deleteItem(uuid: String) {
        database
            .stringDao()
            .deletePushMessagesByMessageIds(listOf(uuid))
    }

    override suspend fun loadItem(messageId: String): PushMessageDto? {
        val json = database
            .stringDao()
            .getPushMessageByMessageId(messageId)
            ?.pushMessageJson
        return runCatching {
            GsonHelper.gson.fromJson<PushMessageDto>(json, object : TypeToken<PushMessageDto>() {}.type)
        }.onFailure { GsonHelper.logErrorWithThrowable(it) }
            .getOrNull()
    }

    /**
     * A positive showCount limits how many messages of one type are saved; a null or non-positive
     * value skips the check.
     */
    override suspend fun saveItem(item: PushMessageDto, onPush: Boolean) {
        val count = item.params?.showCount

        if (count != null && count > 0) {
            // A missing details row counts as zero shows, and a null messageType is looked up as
            // an empty string.
            val showCount = database
                .stringDao()
                .getPushMessageDetailsByType(item.messageType.orEmpty())
                ?.showCount ?: 0

            // Example: with a limit of 3 and a stored count of 3, the method returns here, so
            // nothing is saved or emitted.
            if (showCount >= count)
                return

            // The counter is written before the message; with a stored count of 1 the new row
            // holds 2.
            PushMessageDetails(item.messageType.orEmpty(), showCount + 1)
                .let { activity ->
                    database
                        .stringDao()
                        .insertPushMessageDetails(activity)
                }
        }

        // Failures in this call are only logged, so the emit below still runs.
        savePushMessageToDatabase(item)

        // Only items saved with onPush reach collectors of get; other saves are stored without
        // being emitted.
        if (onPush)
            messages.emit(item)
    }

    /**
     * A null uuid is stored as an empty string, and the whole item is serialized into the row's
     * JSON.
     */
    private suspend fun savePushMessageToDatabase(item: PushMessageDto) = runCatching {
        database
            .stringDao()
            .insertPushMessages(
                listOf(
                    PushMessage(
                        uuid = item.uuid.orEmpty(),
                        messageId = item.messageId,
                        deliveryTimestamp = item.deliveryTimestamp,
                        pushMessageJson = GsonHelper.toJson(item)
                    )
                )
            )
    }.onFailure { logErrorWithThrowable(it) }

    /**
     * Callers get a read-only view and cannot emit into the flow.
     */
    override fun get() = messages.asSharedFlow()

}
