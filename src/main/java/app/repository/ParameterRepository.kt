/*
 * Suspending storage contract: load an OnboardingDto by key or get null, and save one returning a
 * Boolean.
 */
package app.repository

import app.onboarding.OnboardingDto

interface ParameterRepository
{
    suspend fun load(key: String): OnboardingDto?
    suspend fun save(onboarding: OnboardingDto): Boolean
}
