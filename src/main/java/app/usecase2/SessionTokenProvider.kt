/*
 * Returns the current user's legalEntityText as the token, or an empty string when no user info is
 * available.
 */
package app.usecase2

import com.priravik.priravik.domain.interactor.TripsInteractor
import javax.inject.Inject

class SessionTokenProvider @Inject constructor(private val authInteractor: TripsInteractor) {

    fun getUserToken(): String {
        return authInteractor.getUserInfo()?.legalEntityText ?: ""
    }
}
