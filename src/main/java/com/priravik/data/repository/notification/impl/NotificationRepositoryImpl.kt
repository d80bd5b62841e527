/*
 * Stores PushMessageDto records in a Room database through settingsDao, running each query on
 * Dispatchers.IO and converting rows with NotificationMapper. The database is obtained from the
 * provider only on first use. Records written by deleteAddress are broadcast on a shared flow,
 * which observeAddresses returns. Most methods catch exceptions, log them and return null or false
 * instead of throwing.
 */
package com.priravik.data.repository.notification.impl

import com.priravik.core.room.AppDatabase
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext
import app.logging.logErrorWithThrowable
import app.push.dto.PushMessageDto
import app.savedaddress.repository.SavedAddressRepository

class NotificationsRepositoryImpl @Inject constructor(roomDatabaseLazy: Provider<AppDatabase>) : SavedAddressRepository {
    /**
     * Provider.get() runs once, on the first roomDatabase access, and the result is cached by the
     * lazy delegate.
     */
    private val databaseLazy: Lazy<AppDatabase> = lazy { roomDatabaseLazy.get() }
    private val roomDatabase: AppDatabase
        get() = databaseLazy.value

    /**
     * With no replay or buffer, emit suspends until every current subscriber takes the value, and
     * values emitted with no subscribers are dropped.
     */
    private val mutableChanges = MutableSharedFlow<PushMessageDto>()
    val changes: SharedFlow<PushMessageDto> = mutableChanges.asSharedFlow()

    override fun observeAddresses(): SharedFlow<PushMessageDto> = changes

    /**
     * Looks up by uuid; any throw, including one from the mapper, is logged and yields null.
     */
    override suspend fun findAddressByName(name: String): PushMessageDto? {
        return withContext(Dispatchers.IO) {
            runCatching {
                NotificationMapper.toModel(roomDatabase.settingsDao().findByUuid(name))
            }.onFailure {
                logErrorWithThrowable(it)
            }.getOrNull()
        }
    }

    /**
     * Unlike the other queries, a failure here reaches the caller.
     */
    override suspend fun loadAllAddresses(): List<PushMessageDto> {
        return withContext(Dispatchers.IO) {
            NotificationMapper.toModels(roomDatabase.settingsDao().getAll())
        }
    }

    /**
     * Deletes the row with this uuid and returns true when the DAO call does not throw.
     */
    override suspend fun containsName(name: String): Boolean {
        return withContext(Dispatchers.IO) {
            runCatching {
                roomDatabase.settingsDao().deleteByUuid(name)
                true
            }.onFailure {
                logErrorWithThrowable(it)
            }.getOrDefault(false)
        }
    }

    // Without a stored entry for the uuid, an entry with the same message id is replaced instead.
    override suspend fun saveAddress(address: PushMessageDto): Boolean {
        val uuid = address.uuid ?: return false

        val addressTobeDeleted = findAddressByName(uuid)

        if (addressTobeDeleted == null) {
            // For example, "42" continues, while "abc" or "0" returns false.
            val messageId = address.messageId?.toLongOrNull()
            if (messageId == null || messageId == 0L) return false

            // A row with that message id must exist; it is then deleted, and removeById's result
            // is not checked.
            if (getById(messageId.toString()) == null) return false
            removeById(messageId.toString())
        }

        // deleteAddress performs the insert and the emission.
        return deleteAddress(address)
    }

    /**
     * Removes every row whose uuid is in the list with one DAO call.
     */
    override suspend fun deleteAddresses(list: List<String>): Boolean {
        return withContext(Dispatchers.IO) {
            runCatching {
                roomDatabase.settingsDao().deleteByUuids(list)
                true
            }.onFailure {
                logErrorWithThrowable(it)
            }.getOrDefault(false)
        }
    }

    override suspend fun deleteAddress(address: PushMessageDto): Boolean {
        return withContext(Dispatchers.IO) {
            // A null or blank uuid is rejected before the database is touched.
            if (address.uuid.isNullOrBlank()) return@withContext false

            return@withContext runCatching {
                roomDatabase.settingsDao().insert(NotificationMapper.toDto(address))
                // Emission follows a successful insert.
                mutableChanges.emit(address)
                true
            }.onFailure {
                logErrorWithThrowable(it)
            }.getOrDefault(false)
        }
    }

    /**
     * Looks up by message id; a failure is logged and yields null.
     */
    suspend fun getById(id: String): PushMessageDto? {
        return withContext(Dispatchers.IO) {
            runCatching {
                NotificationMapper.toModel(roomDatabase.settingsDao().findByMessageId(id))
            }.onFailure {
                logErrorWithThrowable(it)
            }.getOrNull()
        }
    }

    /**
     * Returns false only when the DAO call throws.
     */
    suspend fun removeById(id: String): Boolean {
        return withContext(Dispatchers.IO) {
            runCatching {
                roomDatabase.settingsDao().deleteByMessageId(id)
                true
            }.onFailure {
                logErrorWithThrowable(it)
            }.getOrDefault(false)
        }
    }
}
