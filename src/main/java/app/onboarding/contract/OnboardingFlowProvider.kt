/*
 * Contract for a suspend call that returns a flow of nullable onboarding settings, shaped by two
 * boolean options.
 */
package app.onboarding.contract

import app.domain.onboarding.SettingsDto
import kotlinx.coroutines.flow.Flow

interface OnboardingFlowProvider {

    suspend fun observe(
        includeArchived: Boolean,
        includeWithoutType: Boolean
    ): Flow<SettingsDto?>
}
