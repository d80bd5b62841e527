/*
 * Implements the phone-code sign-in calls of ProfileRemoteService: fetching the available code
 * delivery types, sending a code and confirming it. Each method builds a Request2 whose URL comes
 * from HostService and the matching ApiEndpoint path, and whose properties come from that
 * endpoint's params. It runs the request through RequestExecutor, then parses the response body
 * with Gson into a nullable DTO. Parse failures are logged and turn into null, while failures
 * inside the executor call propagate to the caller.
 */
package auth.impl

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.Request2.Method
import app.language.RequestExecutor
import app.language.Response2
import app.logging.logErrorWithThrowable
import app.profile.remote.ProfileRemoteService
import auth2.AuthCodeErrorDto
import auth2.AuthCodeRequestDto
import auth2.AuthCodeResponseDto
import auth2.AuthCodeTypeDto
import auth2.AuthCodeTypesResponseDto
import auth2.ConfirmAuthCodeResponseDto
import com.google.gson.reflect.TypeToken

public class AuthRepositoryImpl @Inject constructor(
    apiClientLazy: dagger.Lazy<RequestExecutor>,
    hostManagerLazy: dagger.Lazy<HostService>
) : ProfileRemoteService {
    /**
     * dagger.Lazy is unwrapped only on first access, so building this repository does not create
     * the executor or the host service.
     */
    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }

    @Volatile private var cachedSession: AuthCodeResponseDto? = null

    public override suspend fun getSendCodeTypes(
        params: Map<String, String>,
        isFbAvailable: Boolean,
        extraParams: Map<String, String>?
    ): AuthCodeTypesResponseDto? {
        cachedSession = null

        // params is added after extraParams, so params wins on shared keys; for example,
        // extraParams {a=1} with params {a=2} sends a=2.
        val queryParams = mutableMapOf<String, String>().apply {
            extraParams?.let { putAll(it) }
            putAll(params)
        }
        // The header carries isFbAvailable as "1" or "0".
        val additionalHeaders = mutableMapOf(
            "X-FB-AVAILABLE" to if (isFbAvailable) "1" else "0"
        )

        val request = Request2(
            method = Method.Get,
            url = hostManager.getActualHost(ApiEndpoint.GetSendCodeTypes.path),
            queryParams = queryParams,
            headers = additionalHeaders,
            properties = ApiEndpoint.GetSendCodeTypes.params
        )

        // This call sits outside runCatching, so exceptions it throws reach the caller rather than
        // becoming null.
        val response = apiClient.call(request)

        // The outer runCatching covers reading the body; the inner one passes any Gson error to
        // GsonHelper's logger and yields null.
        return runCatching {
            val json = response.body
            val result = runCatching<AuthCodeTypesResponseDto?> {
                GsonHelper.gson.fromJson(json, SendCodeTypesResponseType().type)
            }
            result.exceptionOrNull()?.let(GsonHelper::logErrorWithThrowable)
            result.getOrNull()
        }.getOrNull()
    }

    public override suspend fun sendCode(
        phone: String,
        type: AuthCodeTypeDto.AuthCodeType,
        queryParams: Map<String, String>?,
        city: String?,
        authKey: String?,
        isResend: Boolean,
        token: String?,
        error: AuthCodeErrorDto?
    ): AuthCodeResponseDto? {
        // Arguments are positional, so their order must match AuthCodeRequestDto's constructor;
        // isResend is sent as "1" or as null.
        val requestBody = AuthCodeRequestDto(
            city,
            phone,
            type.value,
            authKey,
            if (isResend) "1" else null,
            error,
            token
        )

        // The endpoint path is a format string filled with type.value, so each code type is posted
        // to its own URL.
        val request = Request2(
            method = Method.Post,
            url = hostManager.getActualHost(String.format(ApiEndpoint.SendCode.path, type.value)),
            queryParams = queryParams.orEmpty(),
            body = requestBody,
            properties = ApiEndpoint.SendCode.params
        )

        // Unlike the other two calls, this one passes a second argument of 3 to the executor.
        val response = apiClient.call(
            request,
            3
        )

        return runCatching {
            val json = response.body
            val result = runCatching<AuthCodeResponseDto?> {
                GsonHelper.gson.fromJson(json, SendCodeResponseType().type)
            }
            result.exceptionOrNull()?.let(GsonHelper::logErrorWithThrowable)
            result.getOrNull()
        }.getOrNull()
    }

    public override suspend fun confirmAuthKey(
        phone: String,
        type: AuthCodeTypeDto.AuthCodeType,
        cityName: String?,
        authKey: String?,
        token: String?,
        code: String?,
        udid: String
    ): ConfirmAuthCodeResponseDto? {
        // Null optional values are left out of the body rather than sent as nulls; phone, type and
        // udid are always present.
        val properties = mutableMapOf<String, String>()
        properties["phone"] = phone
        properties["type"] = type.value
        if (authKey != null) properties["authKey"] = authKey
        if (token != null) properties["token"] = token
        if (code != null) properties["code"] = code
        properties["udid"] = udid

        // The city query parameter is added only when cityName is non-null.
        val request = Request2(
            method = Method.Post,
            url = hostManager.getActualHost(String.format(ApiEndpoint.ConfirmAuthKey.path, type.value)),
            queryParams = cityName?.let { mapOf("city" to it) } ?: emptyMap(),
            body = properties,
            properties = ApiEndpoint.ConfirmAuthKey.params
        )

        val response: Response2 = apiClient.call(request)

        return runCatching {
            val json = response.body
            val result = runCatching<ConfirmAuthCodeResponseDto?> {
                GsonHelper.gson.fromJson(json, AuthKeyResponseType().type)
            }
            result.exceptionOrNull()?.let(GsonHelper::logErrorWithThrowable)
            result.getOrNull()
        }.getOrNull()
    }

    /**
     * The TypeToken subclasses keep the full generic type at runtime so that Gson's fromJson can
     * use it.
     */
    public class SendCodeTypesResponseType : TypeToken<AuthCodeTypesResponseDto?>()
    public class SendCodeResponseType : TypeToken<AuthCodeResponseDto?>()
    public class AuthKeyResponseType : TypeToken<ConfirmAuthCodeResponseDto?>()
}
