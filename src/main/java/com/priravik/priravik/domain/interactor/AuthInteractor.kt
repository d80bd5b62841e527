/*
 * Declares what an interactor offers: listener registration, sync and online state, cached
 * settings, user info and trip state, a trip Flow, and suspend calls for auth, orders, trips,
 * profile, messages and city changes. Several suspend calls return a Job, which the caller can
 * track or cancel.
 */
package com.priravik.priravik.domain.interactor

import android.net.Uri
import app.config2.AppConfig
import app.config2.HeaderNotification
import app.config2.LoginResponseFlags
import app.geo.City
import app.profile.User
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.IdentityRequirements
import com.priravik.priravik.struct.IdentityRequirements.IdentityRequirementType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

interface AuthInteractor {
    fun addListener(listener: InteractorListener)
    fun removeListener(listener: InteractorListener, force: Boolean)

    fun isSyncing(): Boolean
    fun setSyncEnabled(a: Boolean)
    val lastUpdateTime: Long
    val settings: HeaderNotification?
    val userInfo: AppConfig?
    val tripsState: LoginResponseFlags?
    fun isOnline(): Boolean
    val tripFlow: Flow<Result>
    suspend fun createOrder(type: IdentityRequirementType): IdentityRequirements?
    suspend fun auth(user: User? = null, method: String? = "auto"): Job
    suspend fun fetchTrip(id: String): ActivatePromoCodeResponse?
    suspend fun loadProfile(): AppConfig?
    suspend fun refreshTrips(a: Boolean, b: Boolean)
    suspend fun sendMessage(msg: String?)
    suspend fun suggestChangeCity(city: City, force: Boolean = false)
    suspend fun updateTrip(a: Int?): Job
    suspend fun resolveCity(city: City?): Job
    fun openUri(url: String, uri: Uri?)
    val route: City?
    fun isPaused(): Boolean
    fun saveAuth(user: User, phone: String?)
    fun clearCache()

    fun isRunning(): Boolean
    val updateJob: Job?
}
