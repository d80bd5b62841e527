package com.priravik.priravik.domain.interactor

import android.net.Uri
import app.config2.AppConfig
import app.config2.HeaderNotification
import app.config2.LoginResponseFlags
import app.geo.City
import app.profile.User
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.ApiReply
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/**
 * The session: authorization and hello, the user's city, the loaded config and its flags, and
 * the observers told about them. AuthInteractorImpl implements it.
 */
interface TripsInteractor {
    fun isSyncing(): Boolean
    fun getRoute(): City?
    fun setSyncEnabled(enabled: Boolean)
    fun getLastUpdateTime(): Long
    suspend fun authenticate(user: User? = null, region: String? = null): Job?
    fun getUserInfo(): AppConfig?
    fun getFlags(): LoginResponseFlags?
    fun getSettings(): HeaderNotification?
    fun removeAuthObserver(listener: InteractorListener)
    fun addAuthObserver(listener: InteractorListener, auth: Boolean)
    fun isOnline(): Boolean
    fun openUri(action: String, uri: Uri?)
    suspend fun fetchTrip(tripId: String): ActivatePromoCodeResponse?
    suspend fun getReply(params: ApiReply.Params): ApiReply?
    fun helloPing(account: User, sessionToken: String?)
    suspend fun changeCityById(cityId: Int?): Job?
    suspend fun changeCity(city: City?): Job?
    fun getTripFlow(): Flow<Result>
    fun isRunning(): Boolean
    suspend fun loadUserInfo(): AppConfig?
    suspend fun selectCity(city: City, priority: Boolean)
    fun getAuthJob(): Job?
    fun isCityChanged(): Boolean
    fun clearCache()
    suspend fun resetAuthData(force: Boolean, silent: Boolean)
    suspend fun sendPushToken(token: String?)
}
