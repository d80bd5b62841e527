package app.onboarding2

import dagger.Lazy
import app.onboarding.OnboardingDto
import app.parameters.ExtraParameterProvider
import app.repository.ParameterRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import config.value.valueOrEmpty

/**
 * Базовый класс для use case'ов онбординга.
 *
 * Содержит общую логику получения онбординга из репозитория и из параметров системы.
 *
 */
abstract class BaseOnboardingUseCase constructor(
    onboardingRepositoryLazy: Lazy<ParameterRepository>,
    getObjectSystemParameterUseCaseLazy: Lazy<ExtraParameterProvider>
) {
    protected val onboardingRepository by lazy { onboardingRepositoryLazy.get() }
    protected val objectSystemParameterUseCase by lazy { getObjectSystemParameterUseCaseLazy.get() }

    protected suspend fun getOnboarding(type: String): OnboardingDto? {
        // 1. Сначала проверяем локальный репозиторий
        val savedOnboarding = onboardingRepository.load(type)
        // A saved record wins over the parameter defaults, so after a save, parameter changes for
        // that type are no longer seen.
        if (savedOnboarding != null) return savedOnboarding

        // 2. Если нет в репозитории, ищем в системных параметрах (shared)
        val sharedOnboarding = findOnboarding("sharedOnboarding", type)
        if (sharedOnboarding != null) return sharedOnboarding

        // 3. Если нет и там, ищем в системных параметрах (calsavo)
        return findOnboarding("calsavoOnboarding", type)
    }

    private fun findOnboarding(key: String, type: String): OnboardingDto? {
        val parameterUseCase = objectSystemParameterUseCase
        val gson = Gson()
        val listType = object : TypeToken<List<OnboardingDto>>() {}.type
        // Any exception from lookup or from parsing yields null instead of propagating; among
        // entries of the same type only the first one is used.
        return runCatching {
            gson.fromJson<List<OnboardingDto>>(parameterUseCase.lookup(key).valueOrEmpty(), listType)
        }.getOrNull()?.firstOrNull { it.type == type }
    }
}
