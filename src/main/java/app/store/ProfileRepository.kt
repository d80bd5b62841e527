package app.store

import app.model.ProfileResponseDto
import app.model.SaveProfileResponseDto
import app.network.BaseResponseDto
import pe.N_2

interface ProfileRepository {
    /** Returns the observable [ProfileResponseDto] data source */
    fun observeProfile(): N_2<ProfileResponseDto?>

    /**
     * Both save and update accept a null profile; only update returns a save response.
     */
    suspend fun saveProfile(request: ProfileResponseDto?)

    suspend fun updateProfile(profile: ProfileResponseDto?, refreshKey: String): SaveProfileResponseDto

    suspend fun loadProfile(): ProfileResponseDto?

    suspend fun fetchSettings(key: String): BaseResponseDto

    suspend fun refreshSettings(): BaseResponseDto
}
