/*
 * Declares profile operations: a StateFlow holding the current profile, which may be null, plus
 * suspending calls that save, update, load, delete or recover it.
 */
package app.store

import app.model.ProfileResponseDto
import app.model.SaveProfileResponseDto
import app.network.BaseResponseDto
import kotlinx.coroutines.flow.StateFlow

interface ProfileRepository {
    /** Returns the observable [ProfileResponseDto] data source */
    fun observeProfile(): StateFlow<ProfileResponseDto?>

    suspend fun saveProfile(profile: ProfileResponseDto?)

    /**
     * Takes an action string alongside the profile, and its save response may be null.
     */
    suspend fun updateProfile(profile: ProfileResponseDto?, action: String): SaveProfileResponseDto?

    suspend fun loadProfile(): ProfileResponseDto?

    suspend fun deleteProfile(confirmationCode: String): BaseResponseDto?

    suspend fun recoverProfile(): BaseResponseDto?
}
