package app.state

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import app.model.ProfileResponseDto
import app.model.SaveProfileResponseDto
import app.network.BaseResponseDto
import app.store.ProfileRepository
import app.vendor.VendorInfo
import com.google.gson.reflect.TypeToken
import javax.inject.Provider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class ProfileRepositoryImpl @Inject constructor(
    buildConfigurationLazy: Provider<VendorInfo>,
    apiClientLazy: Provider<RequestExecutor>,
    hostManagerLazy: Provider<HostService>
) : ProfileRepository {

    /**
     * Each Provider is resolved only on the first access to its property, so building the
     * repository does not create the executor, host service or vendor info.
     */
    private val buildConfiguration by lazy(buildConfigurationLazy::get)
    private val apiClient by lazy(apiClientLazy::get)
    private val hostManager by lazy(hostManagerLazy::get)
    /**
     * Holds null until loadProfile() or saveProfile() sets a value.
     */
    private val profileState = MutableStateFlow<ProfileResponseDto?>(null)

    /**
     * Issues a GET to the profile endpoint, parses the body and always stores the result in
     * profileState, so a failed load replaces any earlier cached profile with null.
     */
    override suspend fun loadProfile(): ProfileResponseDto? {
        val response = apiClient.call(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.Profile.path),
                properties = ApiEndpoint.Profile.params
            )
        )

        // Parse errors are logged; any other failure just yields null.
        val profile = runCatching {
            val body = response.body
            runCatching {
                GsonHelper.gson.fromJson<ProfileResponseDto>(body, object : TypeToken<ProfileResponseDto>() {}.type)
            }.onFailure { error ->
                GsonHelper.logErrorWithThrowable(error)
            }.getOrNull()
        }.getOrNull()

        // Called even when profile is null, so observers see the cached value cleared after a
        // failed load.
        saveProfile(profile)
        return profile
    }

    override fun observeProfile(): StateFlow<ProfileResponseDto?> {
        // Exposes the cached value read-only; a new collector first receives the current value,
        // which is null before any load or save.
        return profileState.asStateFlow()
    }

    /**
     * Posts a delete request to a path built by inserting the vendor's currency into the
     * endpoint's format string; the result is returned but profileState is left unchanged.
     */
    override suspend fun deleteProfile(confirmationCode: String): BaseResponseDto? {
        val response = apiClient.call(
            Request2(
                method = Request2.Method.Post,
                url = hostManager.getActualHost(String.format(ApiEndpoint.ProfileDelete.path, buildConfiguration.currency)),
                body = if (confirmationCode.isBlank()) {
                    // A blank code, such as "" or "  ", sends an empty body rather than a
                    // ConfirmationCode key.
                    linkedMapOf()
                } else {
                    mapOf("ConfirmationCode" to confirmationCode)
                },
                properties = ApiEndpoint.ProfileDelete.params
            )
        )

        // Same handling as loadProfile(): only parse failures are logged, and any failure returns null.
        return runCatching {
            val body = response.body
            runCatching {
                GsonHelper.gson.fromJson<BaseResponseDto>(body, object : TypeToken<BaseResponseDto>() {}.type)
            }.onFailure { error ->
                GsonHelper.logErrorWithThrowable(error)
            }.getOrNull()
        }.getOrNull()
    }

    /**
     * Only updates local state and makes no network call; passing null clears the cached profile.
     */
    override suspend fun saveProfile(profile: ProfileResponseDto?) {
        profileState.value = profile
    }

    /**
     * Sends only the non-null fields of profile as the edit body, with action passed as the
     * actionContext query parameter; a null profile sends an empty body, and the response is not
     * written to profileState.
     */
    override suspend fun updateProfile(profile: ProfileResponseDto?, action: String): SaveProfileResponseDto? {
        // Insertion order is kept, so fields go into the body in the order they are added below.
        val bodyParams = linkedMapOf<String, Any?>()
        profile?.birth?.let { bodyParams["birth"] = it }
        profile?.name?.let { bodyParams["name"] = it }
        profile?.surname?.let { bodyParams["surname"] = it }
        profile?.patronymic?.let { bodyParams["patronymic"] = it }
        profile?.email?.let { bodyParams["email"] = it }
        // Sent as a string of the toInt() result rather than as the raw value.
        profile?.emailSubscription?.let { bodyParams["emailSubscription"] = it.toInt().toString() }
        // Empty strings are skipped for identityCard and sex only; for example, name = "" is still
        // sent, but sex = "" is left out.
        profile?.identityCard?.takeIf { it.isNotEmpty() }?.let { bodyParams["identityCard"] = it }
        profile?.sex?.takeIf { it.isNotEmpty() }?.let { bodyParams["sex"] = it }
        profile?.withoutPatronymic?.let { bodyParams["withoutPatronymic"] = it.toString() }
        // These two keys start with a capital letter, unlike the other body keys.
        profile?.portraitPhotoId?.let { bodyParams["PortraitPhotoId"] = it }
        profile?.identityCardPhotoId?.let { bodyParams["IdentityCardPhotoId"] = it }

        val response = apiClient.call(
            Request2(
                method = Request2.Method.Post,
                url = hostManager.getActualHost(ApiEndpoint.Edit.path),
                queryParams = mapOf("actionContext" to action),
                body = bodyParams,
                properties = ApiEndpoint.Edit.params
            )
        )

        return runCatching {
            val body = response.body
            runCatching {
                GsonHelper.gson.fromJson<SaveProfileResponseDto>(body, object : TypeToken<SaveProfileResponseDto>() {}.type)
            }.onFailure { error ->
                GsonHelper.logErrorWithThrowable(error)
            }.getOrNull()
        }.getOrNull()
    }

    /**
     * Posts with no body to the recover path, formatted with the vendor's currency like the delete
     * path, and returns the parsed result or null without touching profileState.
     */
    override suspend fun recoverProfile(): BaseResponseDto? {
        val response = apiClient.call(
            Request2(
                method = Request2.Method.Post,
                url = hostManager.getActualHost(String.format(ApiEndpoint.ProfileRecover.path, buildConfiguration.currency)),
                properties = ApiEndpoint.ProfileRecover.params
            )
        )

        return runCatching {
            val body = response.body
            runCatching {
                GsonHelper.gson.fromJson<BaseResponseDto>(body, object : TypeToken<BaseResponseDto>() {}.type)
            }.onFailure { error ->
                GsonHelper.logErrorWithThrowable(error)
            }.getOrNull()
        }.getOrNull()
    }
}
