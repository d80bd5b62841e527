/*
 * Keeps a list of profile-to-profile functions that can be added, read or cleared.
 */
package app.store

import app.model.ProfileResponseDto

interface TransformStore {
    fun addTransform(transform: (ProfileResponseDto) -> ProfileResponseDto)
    fun get(): List<(ProfileResponseDto) -> ProfileResponseDto>
    fun clear()
}
