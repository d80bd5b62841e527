/*
 * Answers whether an onboarding of the given type is marked as shown, using the base class lookup
 * order.
 */
package app.onboarding2

import dagger.Lazy
import javax.inject.Inject
import app.parameters.ExtraParameterProvider
import app.repository.ParameterRepository

/**
 * Use case для проверки, был ли показан онбординг.
 *
 */
class IsOnboardingShownUseCase @Inject constructor(
    onboardingRepositoryLazy: Lazy<ParameterRepository>,
    getObjectSystemParameterUseCaseLazy: Lazy<ExtraParameterProvider>
) : BaseOnboardingUseCase(
    onboardingRepositoryLazy = onboardingRepositoryLazy,
    getObjectSystemParameterUseCaseLazy = getObjectSystemParameterUseCaseLazy
) {
    suspend fun execute(type: String): Boolean {
        // A type found nowhere counts as not shown; the saved repository copy is checked before
        // the parameter lists, so a copy saved by the marking use case takes precedence.
        return getOnboarding(type)?.isShown ?: false
    }
}
