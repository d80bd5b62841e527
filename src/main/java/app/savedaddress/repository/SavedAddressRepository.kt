/*
 * Declares suspend lookups, a full load, a save and single or bulk deletes for PushMessageDto
 * entries, with names given as strings. It also declares a Flow for observing entries. Save and
 * delete report their outcome as a Boolean.
 */
package app.savedaddress.repository

import kotlinx.coroutines.flow.Flow as DataStream
import app.push.dto.PushMessageDto

interface SavedAddressRepository {

    suspend fun findAddressByName(name: String): PushMessageDto?
    suspend fun loadAllAddresses(): List<PushMessageDto>
    fun observeAddresses(): DataStream<PushMessageDto>
    suspend fun containsName(name: String): Boolean
    suspend fun saveAddress(addressDto: PushMessageDto): Boolean
    suspend fun deleteAddresses(addresses: List<String>): Boolean
    suspend fun deleteAddress(addressDto: PushMessageDto): Boolean

}
