/*
 * Logs the user out by signing out of Firebase and then resetting or stopping each piece of
 * session state in turn: trips, the payment flow, menu clicks, history, favorites, the order, both
 * socket managers and tracking. refresh() delegates to logout(), so any refresh through
 * Refreshable ends the session.
 */
package com.priravik.priravik.domain.interactor

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton
import app.chat.websocket.ChatWebSocketManager
import app.chat.websocket.ShortMessagesManager
import com.google.firebase.auth.FirebaseAuth
import com.priravik.priravik.feature.services.tracking.TrackingService
import paymentflow.FlowController

@Singleton
class LogoutInteractorImpl @Inject constructor(
    private val context: Context,
    private val authInteractor: TripsInteractor,
    private val belroMexManager: FlowController,
    private val menuInteractor: MenuInteractor,
    private val tripsInteractor: TripInteractor,
    private val favoritesInteractor: FavoritesInteractor,
    private val orderInteractor: OrderInteractor,
    private val shortMessagesHandler: ShortMessagesManager,
    private val chatWebSocketManager: ChatWebSocketManager
) : Refreshable, LogoutInteractor {

    // A refresh of the session state is a logout (e.g. after a 401).
    override suspend fun refresh() = logout()

    override suspend fun logout() {
        try {
            FirebaseAuth.getInstance().signOut()
        } catch (t: Throwable) {
            // A failed Firebase sign-out does not stop the logout
        }
        // Only the sign-out is guarded, and the rest runs in sequence in the caller's coroutine.
        // If any later call throws, the exception propagates and the steps after it are skipped.
        authInteractor.refreshTrips(force = true, silent = true)
        belroMexManager.reset()
        menuInteractor.load()
        tripsInteractor.clearHistory()
        favoritesInteractor.clear()
        orderInteractor.clearOrder()
        shortMessagesHandler.stop()
        chatWebSocketManager.stop()
        TrackingService.stop(context)
    }

}
