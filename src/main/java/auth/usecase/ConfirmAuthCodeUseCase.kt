package auth.usecase

import app.mapper4.toDataType
import javax.inject.Inject
import app.mapper4.toResult
import app.profile.User
import app.profile.remote.ProfileRemoteService
import app.result.Result
import app.user.CityIdProvider
import authcode.AuthCodeTypeResult
import authcode.ConfirmAuthCodeResult
import dagger.Lazy

/**
 * UseCase для подтверждения кода авторизации
 *
 * @param authRepositoryLazy Lazy-loaded авторизационный репозиторий
 * @param getUserCityParamUseCaseLazy Lazy-loaded UseCase для получения города пользователя
 */
class ConfirmAuthCodeUseCase @Inject constructor(
    authRepositoryLazy: Lazy<ProfileRemoteService>,
    getUserCityParamUseCaseLazy: Lazy<CityIdProvider>
) {

    // Получаем экземпляры lazy при необходимости
    private val authRepository by lazy { authRepositoryLazy.get() }
    /**
     * Both delegates run get() only on first access and reuse the result, so creating the use case
     * never touches the service or the city provider.
     */
    private val getUserParamsUseCase by lazy { getUserCityParamUseCaseLazy.get() }

    /**
     * Подтверждает введённый пользователем код
     *
     * @param userData Данные пользователя
     * @param typeAuth Способ получения кода
     * @param authCode Код авторизации
     * @param authIdentifier Подпись ответа предыдущего запроса
     * @param manipulation Тип операции
     * @return Result с ConfirmAuthCodeResult или Failure, если ответа нет
     */
    suspend fun confirmAuthCode(
        userData: User,
        typeAuth: AuthCodeTypeResult.AuthCodeType,
        authCode: String?,
        authIdentifier: String?,
        manipulation: String
    ): Result<ConfirmAuthCodeResult> {
        // 1. Получаем cityId пользователя
        val cityId = getUserParamsUseCase.getCityId(userData)

        // 2. Вызываем репозиторий
        // The caller hands the token third and the entered code fourth.
        val apiResult = authRepository.confirmAuthKey(
            phone = userData.phone,
            type = typeAuth.toDataType(),
            cityName = cityId,
            authKey = userData.authKey,
            token = authCode,
            code = authIdentifier,
            udid = manipulation
        )

        // A null response becomes a Failure with no cause. Any non-null response becomes a Success
        // whatever it contains, because no success flag is checked here.
        return apiResult?.let { Result.Success(it.toResult()) } ?: Result.Failure(null)

    }
}
