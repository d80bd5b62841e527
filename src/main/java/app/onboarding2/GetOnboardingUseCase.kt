/*
 * Loads an onboarding by id through the base class lookup (saved repository entry first, then the
 * shared and calsavo system parameter lists), maps it to UI data and wraps the outcome in a
 * Result.
 */
package app.onboarding2

import dagger.Lazy
import javax.inject.Inject
import app.parameters.ExtraParameterProvider
import app.repository.ParameterRepository
import app.onboarding3.OnboardingData
import app.result.Result
import wallet.WalletStatusMapper

/**
 * Use case для получения онбординга.
 *
 */
class GetOnboardingUseCase @Inject constructor(
    onboardingRepositoryLazy: Lazy<ParameterRepository>,
    getObjectSystemParameterUseCaseLazy: Lazy<ExtraParameterProvider>,
    onboardingDtoToDomainMapperLazy: Lazy<WalletStatusMapper>
) : BaseOnboardingUseCase(
    onboardingRepositoryLazy = onboardingRepositoryLazy,
    getObjectSystemParameterUseCaseLazy = getObjectSystemParameterUseCaseLazy
) {
    /**
     * The mapper is resolved only on first use, the same way as the base class's dependencies.
     */
    private val onboardingMapper by lazy {
        onboardingDtoToDomainMapperLazy.get()
    }

    suspend fun execute(onboardingId: String): Result<OnboardingData> {
        val onboarding = getOnboarding(onboardingId)
        val data = onboardingMapper.toUiModel(dto = onboarding)
        // A missing onboarding reaches the mapper as null; whenever the mapper returns null the
        // caller gets Failure with no cause, so not found and not mappable look alike.
        return if (data != null) Result.Success(data) else Result.Failure(null)
    }
}
