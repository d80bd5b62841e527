package com.priravik.priravik.feature.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.struct.OrderDeeplink
import com.priravik.priravik.struct.TripBase
import kotlinx.coroutines.CoroutineExceptionHandler
import logging.logErrorWithThrowable
import app.trip.filter.TripFilters
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class MainPresenterImpl : Presenter<MainView>() {

    /**
     * Only logs the exception through the presenter and never rethrows, so a failing coroutine
     * that uses this handler leaves nothing but the log.
     */
    private class MainPresenterExceptionHandler(private val presenter: MainPresenterImpl) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            presenter.logErrorWithThrowable(exception)
        }
    }

    public override suspend fun initView(isViewInitialized: Boolean) {
        showSplash()
    }

    public suspend fun saveDeepLinkForOrder(view: MainView, uri: Uri?, intent: Intent) {
        uri?.let { uri ->
            val host = uri.host
            // Order deep links drop pending suggestions before the order tab opens
            if (host != null && (host == "links.service.example" || host == "gmm1" || host == "order")) {
                cancelSuggestionsOf()
            }
        }
        // Runs even when uri is null or its host does not match, and the saved link is marked
        // ConsumedState in every case.
        view.openOrderTab()
        orderDeeplinkRepository.set(OrderDeeplink(uri, intent, OrderDeeplink.DeeplinkState.ConsumedState))
    }

    suspend fun handleDeepLinkAction(view: MainView, uri: Uri?) {
        view.openMenuTab(uri)
    }

    suspend fun handleNavigation(view: MainView, bundle: Bundle) {
        view.showLoading()
        // -1 marks a missing ride_id. Without one, loading stays shown and the bundle is never
        // passed to the view.
        val tripId = bundle.getLong("ride_id", -1)
        if (tripId != -1L) {
            view.withView { handleBundle(bundle) }
        }
    }

    suspend fun notifyCountActiveTrips(view: MainView, trips: List<TripBase>) {
        view.showActiveTripCount(TripFilters.countActive(trips))
    }

    suspend fun onUpdateCanceled(view: MainView, error: Throwable?) { view.showError(error) }

    suspend fun onUpdateAvailable(view:MainView) { view.showUpdateAvailable() }

    suspend fun onUpdateDownloaded(view: MainView) { view.showUpdateDownloaded() }

}
