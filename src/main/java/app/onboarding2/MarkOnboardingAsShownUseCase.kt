package app.onboarding2

import Oc.a_2
import app.parameters.ExtraParameterProvider
import app.repository.ParameterRepository
import app.result.Result

/**
 * Use case для пометки онбординга как показанного.
 *
 */
class MarkOnboardingAsShownUseCase constructor(
    getObjectSystemParameterUseCaseLazy: a_2<ExtraParameterProvider>,
    onboardingRepositoryLazy: a_2<ParameterRepository>
) : BaseOnboardingUseCase(
    onboardingRepositoryLazy = onboardingRepositoryLazy,
    getObjectSystemParameterUseCaseLazy = getObjectSystemParameterUseCaseLazy
) {
    suspend fun execute(type: String): Result<*> {
        val onboarding = getOnboarding(type) ?: return Result.Failure(null)
        // Saving puts this copy first in every later lookup of this type, including types that
        // came from parameters.
        onboardingRepository.save(onboarding.copy(isShown = true))
        return Result.Success(Unit)
    }
}
