/*
 * Builds the request parameter map for a user: phone and authKey when they are not blank, plus
 * city when CityIdProvider returns one.
 */
package app.user

import app.profile.User
import javax.inject.Inject
import javax.inject.Provider

class UserParamsBuilder @Inject constructor(
    getUserCityParamUseCaseLazy: Provider<CityIdProvider>,
) {

    private val userCityParam = lazy {
        getUserCityParamUseCaseLazy.get()
    }

    fun buildParams(user: User): Map<String, String> {
        return buildMap {
            with(user) {
                if (phone.isNotBlank()) {
                    put("phone", phone)
                }
                if (authKey.isNotBlank()) {
                    put("authKey", authKey)
                }
            }
            // The city key is left out entirely when the location id is missing or negative.
            getCityParam().getCityId(user)?.let { put("city", it) }
        }
    }

    private fun getCityParam() = userCityParam.value
}
