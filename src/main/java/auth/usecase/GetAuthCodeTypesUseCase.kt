package auth.usecase

import app.mapper4.toDomainModel
import app.profile.User
import app.profile.remote.ProfileRemoteService
import app.result.Result
import app.user.UserParamsBuilder
import authcode.AuthCodeTypeResult
import dagger.Lazy
import javax.inject.Inject

/**
 * UseCase для получения доступных способов авторизации
 *
 * Получает список способов, которыми пользователь может получить код.
 * Если пользователь передан, подставляет его параметры в запрос.
 *
 * @param authRepositoryLazy Lazy-loaded авторизационный репозиторий
 * @param getUserParamsUseCaseLazy Lazy-loaded UseCase для получения параметров пользователя
 */
class GetAuthCodeTypesUseCase @Inject constructor(
    authRepositoryLazy: Lazy<ProfileRemoteService>,
    getUserParamsUseCaseLazy: Lazy<UserParamsBuilder>
) {
    // Получаем экземпляры lazy при необходимости
    private val authRepository by lazy { authRepositoryLazy.get() }
    /**
     * Resolved only on first use, so a call without a user never resolves the params builder.
     */
    private val getUserParamsUseCase by lazy { getUserParamsUseCaseLazy.get() }

    /**
     * Получает список доступных способов авторизации
     *
     * @param params Параметры запроса
     * @param isFirstRequest Флаг, передаваемый в репозиторий
     * @param user Пользователь (может быть null)
     * @return Result со списком AuthCodeTypeResult или Failure с сообщением ответа
     */
    suspend fun getAuthCodeTypes(
        params: Map<String, String>,
        isFirstRequest: Boolean,
        user: User?
    ): Result<List<AuthCodeTypeResult>> {

        // With no user, buildParams is skipped and userData goes to the request as null.
        val userParams = user?.let { getUserParamsUseCase.buildParams(it) }

        val apiResult = authRepository.getSendCodeTypes(
            params = params,
            isFbAvailable = isFirstRequest,
            extraParams = userParams
        )

        // A null success flag counts as failure, just like false. The Exception carries the
        // response message, which is null when there was no response at all.
        if (apiResult == null || apiResult.success != true) {
            val errorMessage = apiResult?.message
            val throwable = Exception(errorMessage)
            return Result.Failure(exception = throwable)
        }

        // A successful response with null types yields an empty list, not a Failure.
        val domainList = apiResult.types?.map { it.toDomainModel() } ?: emptyList()
        return Result.Success(domainList)
    }
}
