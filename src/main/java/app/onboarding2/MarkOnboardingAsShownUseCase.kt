/*
 * Marks an onboarding type as shown by copying the looked-up onboarding with isShown set and
 * saving it to the repository, which later lookups check first.
 */
package app.onboarding2

import dagger.Lazy
import javax.inject.Inject
import app.parameters.ExtraParameterProvider
import app.repository.ParameterRepository
import app.result.Result

/**
 * Use case для пометки онбординга как показанного.
 *
 */
class MarkOnboardingAsShownUseCase @Inject constructor(
    getObjectSystemParameterUseCaseLazy: Lazy<ExtraParameterProvider>,
    onboardingRepositoryLazy: Lazy<ParameterRepository>
) : BaseOnboardingUseCase(
    onboardingRepositoryLazy = onboardingRepositoryLazy,
    getObjectSystemParameterUseCaseLazy = getObjectSystemParameterUseCaseLazy
) {
    suspend fun execute(type: String): Result<*> {
        // Returns Failure without saving anything when the type is in neither the repository nor
        // either system parameter list.
        val onboarding = getOnboarding(type) ?: return Result.Failure(null)
        // The found onboarding may come from the system parameters, so this save is what puts the
        // shown flag into the repository.
        onboardingRepository.save(onboarding.copy(isShown = true))
        return Result.Success(Unit)
    }
}
