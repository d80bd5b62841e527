/*
 * Contract for storing onboarding settings: a synchronous read of the current state, plus suspend
 * save and load.
 */
package app.onboarding.contract

import app.domain.onboarding.SettingsDto

interface OnboardingStorage {

    fun getState(): SettingsDto?

    suspend fun save(onboarding: SettingsDto?)

    suspend fun load(): SettingsDto?
}
