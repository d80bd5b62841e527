package app.usecase2

import com.priravik.priravik.domain.interactor.AuthInteractor

class SessionTokenProvider(private val authInteractor: AuthInteractor) {

    fun getUserToken(): String {
        // Null user info or null text yields an empty string, never null.
        return authInteractor.userInfo?.legalEntityText ?: ""
    }
}
