package com.priravik.priravik.domain.interactor

import android.net.Uri
import app.config2.AppConfig
import app.config2.HeaderNotification
import app.config2.LoginResponseFlags
import app.geo.City
import app.profile.User
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.DriverArrivalState
import com.priravik.priravik.struct.IdentityRequirements
import com.priravik.priravik.struct.IdentityRequirements.IdentityRequirementType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/**
 * The session: authorization and hello, the user's city, the loaded config and its flags, and
 * the observers told about them. AuthInteractorImpl implements it. Each member carries the name
 * most of its callers use (AuthInteractor is the same session under older names).
 */
interface TripsInteractor {
    fun isSyncing(): Boolean
    fun getRoute(): City?
    fun setSyncEnabled(enabled: Boolean)
    val lastUpdateTime: Long
    suspend fun authenticate(user: User? = null, region: String? = null): Job?
    fun getUserInfo(): AppConfig?
    val tripsState: LoginResponseFlags?
    fun getSettings(): HeaderNotification?
    fun removeListener(listener: InteractorListener)
    fun addListener(listener: InteractorListener, auth: Boolean = true)
    fun isOnline(): Boolean
    fun openUri(action: String, uri: Uri?)
    suspend fun fetchTrip(tripId: String): ActivatePromoCodeResponse?
    suspend fun getIdentityRequirements(type: IdentityRequirementType): IdentityRequirements?
    fun saveAuth(account: User, sessionToken: String?)
    suspend fun updateTrip(cityId: Int?): Job?
    suspend fun resolveCity(city: City?): Job?
    val tripFlow: Flow<Result>
    fun isRunning(): Boolean
    suspend fun loadUserInfo(): AppConfig?
    suspend fun suggestChangeCity(city: City, priority: Boolean)
    fun getAuthJob(): Job?
    fun isCityChanged(): Boolean
    fun clearCache()
    suspend fun refreshTrips(force: Boolean, silent: Boolean)
    suspend fun sendMessage(token: String?)
    suspend fun onOrderCreated(state: DriverArrivalState.ActiveState)
}
