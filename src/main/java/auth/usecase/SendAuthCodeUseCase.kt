package auth.usecase

import app.mapper4.toDataType
import javax.inject.Inject
import app.mapper4.toPointContent
import app.mapper4.toRouteData
import app.profile.User
import app.profile.remote.ProfileRemoteService
import app.result.Result
import app.user.UserParamsBuilder
import authcode.AuthCodeError
import authcode.AuthCodeResult
import authcode.AuthCodeTypeResult
import dagger.Lazy

/**
 * UseCase для отправки кода авторизации
 *
 * Запрашивает код выбранным пользователем способом
 *
 * @param authRepositoryLazy Lazy-loaded авторизационный репозиторий
 * @param getUserParamsUseCaseLazy Lazy-loaded UseCase для получения параметров пользователя
 */
class SendAuthCodeUseCase @Inject constructor(
    authRepositoryLazy: Lazy<ProfileRemoteService>,
    getUserParamsUseCaseLazy: Lazy<UserParamsBuilder>
) {

    private val authRepository by lazy { authRepositoryLazy.get() }
    /**
     * Resolved only on first use, so calls without a user never resolve the params builder.
     */
    private val getUserParamsUseCase by lazy { getUserParamsUseCaseLazy.get() }

    /**
     * Отправляет запрос на получение кода авторизации
     *
     * @param phone Номер телефона пользователя
     * @param selectedCodeType Выбранный способ получения кода
     * @param user Пользователь (может быть null)
     * @param errorState Данные об ошибке (может быть null)
     * @return Result с AuthCodeResult или Failure, если ответа нет
     */
    suspend fun sendAuthCode(
        phone: String,
        selectedCodeType: AuthCodeTypeResult.AuthCodeType,
        user: User?,
        cityId: String?,
        token: String?,
        isFirstRequest: Boolean,
        deviceId: String?,
        errorState: AuthCodeError?
    ): Result<AuthCodeResult> {

        // With no user, buildParams is skipped and userData is sent as null. The phone still goes
        // in separately, so a code can be requested without a user.
        val userParams = user?.let { getUserParamsUseCase.buildParams(it) }


        // errorState is mapped only when present, otherwise null is sent.
        val apiResult = authRepository.sendCode(
            phone = phone,
            type = selectedCodeType.toDataType(),
            queryParams = userParams,
            authKey = token,
            token = deviceId,
            isResend = isFirstRequest,
            city = cityId,
            error = errorState?.toPointContent()
        )

        // Unlike GetAuthCodeTypesUseCase, no success flag is checked. Only a null response becomes
        // a Failure, and that Failure has no cause.
        return apiResult?.let { Result.Success(it.toRouteData()) }
            ?: Result.Failure(null)

    }
}
