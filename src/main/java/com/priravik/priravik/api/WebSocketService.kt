/*
 * Keeps one OkHttp WebSocket session to the server named in ServerCredentials, reconnects after
 * failures, and routes each incoming JSON message by its type and event to trip, dialog, VoIP and
 * auction-offer handlers. createConnection runs connection attempts one at a time through
 * connectJob and builds a request carrying the token and phone headers. It attaches a
 * SocketListener, whose callbacks update the shared socket, connected and retryCount fields. Trip
 * status messages decide whether location tracking runs, and each location fix is then sent back
 * over the same socket. onFailure schedules a delayed reconnect, while closeWebSocketConnection
 * and endConnection cancel pending jobs and tear the session down.
 */
package com.priravik.priravik.api

import android.Manifest
import javax.inject.Inject
import javax.inject.Singleton
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import app.analytics5.SocketAnalytics
import auction.UpdateAuctionOfferUseCase as AddAuctionOfferUseCase
import auction.CancelAuctionOfferUseCase as RemoveAuctionOfferUseCase
import app.push.model.Channel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.data.HelloResponseHandler
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.WebSocketInteractor
import com.priravik.priravik.feature.voip.VoIpConnection
import com.priravik.priravik.struct.MenuState
import com.priravik.priravik.struct.ServerCredentials
import com.priravik.priravik.struct.ServiceDialogSuggestion
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.SipAuthData
import com.priravik.priravik.struct.TripsResponse
import com.priravik.priravik.struct.WebSocketMessageContract
import app.offer.contract.OfferRemovedContract
import app.debug.DebugKey
import app.debug.FieldInspector
import app.dto6.OrderStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.location2.LocationCenter
import app.location2.LocationCenterWrapper
import app.location2.LocationStateListener
import app.logging.logDebugWithTag
import app.logging.logErrorWithTag
import app.logging.logErrorWithThrowable
import app.http.LoggingInterceptor
import app.offers.AuctionOfferDto
import app.mapper3.toRecord
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import app.push.dto.PushMessageDto
import app.mappers.toDomain
import app.mappers.withNewSession
import app.trip.filter.TripFilters

/**
 * Управляет жизненным циклом WebSocket соединения
 * и обрабатывает полученные из него сообщения.
 */
@Singleton
class WebSocketService @Inject constructor(
    private val context: Context,
    private val scope: CoroutineScope,
    private val webSocketClient: dagger.Lazy<OkHttpClient>,
    private val debugManager: FieldInspector,
    private val webSocketInteractor: WebSocketInteractor,
    private val tripsInteractor: TripInteractor,
    private val locationCenter: LocationCenter,
    private val voIpInteractor: VoIpConnection,
    private val networkLogger: LoggingInterceptor,
    private val analytics: SocketAnalytics,
    private val authDataRepository: HelloResponseHandler,
    private val addAuctionOfferUseCase: AddAuctionOfferUseCase,
    private val removeAuctionOfferUseCase: RemoveAuctionOfferUseCase
) {
    /**
     * Set as soon as newWebSocket returns, before onOpen fires, so a non-null value means
     * connecting or open and is what stops createConnection from opening a second socket.
     */
    @Volatile
    private var socket: WebSocket? = null

    /**
     * Counts sockets created since the last successful open or endConnection. Example: three
     * failed attempts leave it at 3, so the next createConnection call with withoutConditions =
     * false gives up.
     */
    @Volatile
    private var retryCount: Int = 0

    /**
     * True only between onOpen and onFailure or endConnection. Both close paths act only when this
     * and socket are set together.
     */
    @Volatile
    private var connected: Boolean = false

    /**
     * Last credentials that passed the retry check. onFailure reuses them to reconnect, and
     * createConnection compares their server with new params to detect a server switch.
     */
    @Volatile
    private var connectionParams: ServerCredentials? = null

    /**
     * Stored only when a request is actually built, so a reconnect sends the same phone header
     * again.
     */
    @Volatile
    private var phone: String? = null

    /**
     * Not volatile, unlike the fields above, and touched both from OkHttp callbacks and from
     * coroutines in scope.
     */
    private var connectJob: Job? = null
    private var reconnectJob: Job? = null

    /**
     * One shared instance, so register and unregister in the location methods always refer to the
     * same listener object.
     */
    private val locationListener = object : LocationStateListener {
        override fun onLocationUpdated(location: Location?) {
            sendLocation(location)
        }
    }

    private inner class SocketListener : WebSocketListener() {
        /**
         * Marks the session live, hands this service to the interactor for sending, resets the
         * retry budget and then asks for the full trip list.
         */
        override fun onOpen(webSocket: WebSocket, response: Response) {
            logDebugWithTag("WebSocketService", "ws is open ${response.request.url}")
            networkLogger.logResponse(response, "WebSocketService")
            analytics.onSocketConnected()
            connected = true
            // Drops the reference to the job that led here, so a later closeWebSocketConnection
            // has nothing left to cancel from the old reconnect cycle.
            reconnectJob = null
            webSocketInteractor.connect(this@WebSocketService, true)
            retryCount = 0

            logDebugWithTag("WebSocketService", "Requesting 'api/v1/status'")
            scope.launch {
                tripsInteractor.getTrips(true, true, true)
            }
        }

        /**
         * Parses the frame, sends the guid acknowledgement, then dispatches on contract.type. Each
         * handled case returns; unknown types or payloads that fail to parse fall through and do
         * nothing more. Every exception is reported to analytics and swallowed, so it never
         * escapes into OkHttp's reader.
         */
        override fun onMessage(webSocket: WebSocket, text: String) {
            networkLogger.logRequest(text, "WebSocketService")
            try {
                val contract = Gson().fromJson(text, WebSocketMessageContract::class.java)
                if (contract != null) {
                    analytics.onMessageReceiving(contract)
                    // The reply goes out before dispatch, for every parsed message with a guid,
                    // whether or not its type is handled below.
                    sendContractPayload(contract)

                    logDebugWithTag("WebSocketService", "ws <- ${contract.type} ${contract.event} --- $text")

                    when (contract.type) {
                        "status_all_v1" -> {
                            // Full snapshot of all orders. If parsing yields null, the branch
                            // falls through without saving anything.
                            val response = contract.parseData<TripsResponse>(object : TypeToken<TripsResponse>() {})
                            if (response != null) {
                                scope.launch {
                                    // Location runs only while at least one order counts as
                                    // active. Example: two orders with one active gives a count of
                                    // 1, so tracking starts; zero active orders unregisters the
                                    // listener.
                                    if (TripFilters.countActive(response.allOrders) > 0) {
                                        startLocationIfPermitted()
                                    } else {
                                        stopLocationUpdates()
                                    }
                                    // The poll of last changes is sent first, then the whole order
                                    // list is saved, both inside the same coroutine.
                                    tripsInteractor.sendPoll(response.lastChanges)
                                    tripsInteractor.saveTrips(response.allOrders, true)
                                }
                                return
                            }
                        }
                        "status" -> {
                            if (contract.event == "set") {
                                try {
                                    // Null data makes trips!! throw a NullPointerException, which
                                    // the catch below reports as an order update error.
                                    val trips = Gson().fromJson(contract.data, object : TypeToken<List<OrderStatus>>() {})
                                    analytics.onOrderUpdate(contract, trips!!)
                                    scope.launch {
                                        // Failures while saving or toggling location are logged
                                        // and reported through onOrderUpdateError.
                                        runCatching {
                                            // Here the orders are saved before location is
                                            // toggled, which is the reverse of the order used for
                                            // status_all_v1.
                                            tripsInteractor.saveTrips(trips, true)

                                            if (TripFilters.countActive(trips) > 0) {
                                                startLocationIfPermitted()
                                            } else {
                                                stopLocationUpdates()
                                            }
                                        }.onFailure { failure ->
                                            logErrorWithThrowable(failure)
                                            analytics.onOrderUpdateError(contract, failure)
                                        }
                                    }
                                    return
                                } catch (throwable: Throwable) {
                                    analytics.onOrderUpdateError(contract, throwable)
                                }
                            }
                        }
                        "SharedIntercityOrder_Changed" -> {
                            if (contract.event == "set") {
                                // The single shared order is wrapped in a one-element list, so
                                // countActive and saveTrips apply exactly as for a full status.
                                val sharedOrder = contract.parseData<ShortJointTrip>(object : TypeToken<ShortJointTrip>() {})
                                if (sharedOrder != null) {
                                    scope.launch {
                                        runCatching {
                                            val trips = listOf(sharedOrder)

                                            if (TripFilters.countActive(trips) > 0) {
                                                startLocationIfPermitted()
                                            } else {
                                                stopLocationUpdates()
                                            }
                                            tripsInteractor.saveTrips(trips, true)
                                        }.onFailure { failure ->
                                            logErrorWithThrowable(failure)
                                            analytics.onOrderUpdateError(contract, failure)
                                        }
                                    }
                                    return
                                }
                            }
                        }
                        "service_dialog" -> {
                            val payload = contract.parseDataAs<ServiceDialogSuggestion>(ServiceDialogSuggestion::class.java)
                            if (payload != null) {
                                webSocketInteractor.forwardMessage(payload)
                                return
                            }
                        }
                        "menu_state" -> {
                            // Unlike the other branches, the parsed value is forwarded without a
                            // null check and the branch always returns.
                            val payload = contract.parseDataAs<MenuState>(MenuState::class.java)
                            webSocketInteractor.forwardMessage(payload)
                            return
                        }
                        "ping" -> {
                            // Answers a server ping with type ping and event set, echoing the
                            // incoming data back unchanged.
                            val payload = WebSocketMessageContract.create("ping", "set", null).apply {
                                data = contract.data
                            }

                            sendContract(payload)
                            return
                        }
                        "sip" -> {
                            // remove tears down the VoIP connection. set connects with the
                            // received login, password, server and STUN server; other events fall
                            // through.
                            if (contract.event == "remove") {
                                voIpInteractor.disconnect()
                                return
                            } else if (contract.event == "set") {
                                val sipInfo = contract.parseDataAs<SipAuthData>(clazz = SipAuthData::class.java)
                                if (sipInfo != null) {
                                    voIpInteractor.connect(sipInfo.login, sipInfo.password, sipInfo.server, sipInfo.stunServer)
                                    return
                                }
                            }
                        }
                        "offer" -> {
                            if (contract.event == "add") {
                                val payload = contract.parseDataAs<AuctionOfferDto>(clazz = AuctionOfferDto::class.java)
                                if (payload != null) {
                                    // Integer division truncates the result. Example: a value of
                                    // 12_345 gives 12.
                                    val now = authDataRepository.lastSyncTime() / 1_000
                                    addAuctionOfferUseCase.updateOffer(now, payload.toRecord())
                                    return
                                }
                            } else if (contract.event == "del") {
                                val payload = contract.parseDataAs<OfferRemovedContract>(clazz = OfferRemovedContract::class.java)
                                if (payload != null) {
                                    removeAuctionOfferUseCase.cancelOffer(payload.offerId)
                                    return
                                }
                            }
                        }
                        "dialog" -> {
                            // The push payload gets a new session on the Dialogue channel before
                            // it is mapped to the domain type and handed to the interactor.
                            val payload = contract.parseDataAs<PushMessageDto>(clazz = PushMessageDto::class.java)
                            if (payload != null) {
                                val dialog = payload.withNewSession(Channel.Dialogue)
                                webSocketInteractor.receiveUniversalDialog(dialog.toDomain())
                                return
                            }
                        }
                    }
                } else {
                    // Gson returns null for empty input, and that case is reported here as a
                    // NullPointerException.
                    analytics.onMessageReceivingError(text, NullPointerException())
                }
            } catch (throwable: Throwable) {
                analytics.onMessageReceivingError(text, throwable)
            }
        }

        /**
         * Binary frames are decoded as UTF-8 and handled exactly like text frames.
         */
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            logDebugWithTag("WebSocketService", "ws received data: $bytes")
            onMessage(webSocket, bytes.utf8())
        }

        /**
         * A close started by the server goes through the public close path, which also cancels any
         * pending connect or reconnect job.
         */
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            logDebugWithTag("WebSocketService", "ws closing [code = $code reason = $reason]")
            closeWebSocketConnection()
        }

        /**
         * Clears socket and connected before scheduling a reconnect, so the socket != null guard
         * in createConnection lets the new attempt through.
         */
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            logDebugWithTag("WebSocketService", "ws failure. Exception message: ${t.message}")
            networkLogger.logFailure(t, "WebSocketService")
            analytics.onDisconnectedWithError(t)
            socket = null
            connected = false
            webSocketInteractor.connect(null, false)

            stopLocationUpdates()

            // Cancelling the earlier job first means only the most recent failure schedules a
            // reconnect.
            reconnectJob?.cancel()
            reconnectJob = scope.launch {
                val delayMillis = 250L
                logDebugWithTag("WebSocketService", "delaying reconnection by: $delayMillis milliseconds")
                delay(delayMillis)

                // withoutConditions = false keeps the retry limit. Starting from 0, sockets are
                // created at counts 0, 1 and 2; after a third failure the count is 3 and
                // reconnecting stops with onRetriesExhausted.
                createConnection(connectionParams, phone.orEmpty(), withoutConditions = false)
            }
        }

        /**
         * Only reports the close; the state was already cleared in onClosing.
         */
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            logDebugWithTag("WebSocketService", "ws closed [code = $code reason = $reason]")
            analytics.onDisconnected(code, reason)
        }

    }

    /**
     * Acts only on an open session. It stops location, closes with code 1000 (normal closure),
     * clears the shared state and restores the full retry budget.
     */
    private fun endConnection() {
        if (connected && socket != null) {
            logErrorWithTag("WebSocketService", "ws endConnection()")
            stopLocationUpdates()
            socket?.close(1000, "disconnect")
            socket = null
            connected = false
            webSocketInteractor.connect(null, false)
            retryCount = 0
        }
    }

    /**
     * Null fixes are dropped, so only real locations are sent.
     */
    private fun sendLocation(location: Location?) {
        location ?: return

        sendContract(WebSocketMessageContract.fromLocation(location))
    }

    /**
     * Returns true once the text has been handed to send. Returns false for a null socket or text,
     * or when sending throws; the exception is logged and reported, not rethrown.
     */
    private fun sendText(text: String?): Boolean {
        try {
            if (socket != null && text != null) {
                socket?.send(text)
                networkLogger.logMessage(text, "WebSocketService")
                analytics.onMessageSent(text)
                return true
            }
        } catch (caught: Throwable) {
            logErrorWithThrowable(caught)
            analytics.onMessageProcessingError(text.orEmpty(), caught)
        }

        return false
    }

    // Отвечает на сообщения, у которых есть guid
    private fun sendContractPayload(contract: WebSocketMessageContract) {
        // A null or empty guid means no acknowledgement is expected, so nothing is sent.
        if (contract.guid?.isNotEmpty() != true) return
        sendText(with(WebSocketMessageContract) { contract.toReply().toJson() })
    }

    /**
     * Only the coarse location permission is checked. Without it, active trips never start
     * tracking.
     */
    private fun startLocationIfPermitted() {
        val permissionCheck = context.packageManager
            .checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context.packageName)

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            locationCenter.register(locationListener)
            LocationCenterWrapper.start(locationCenter, null)
        }
    }

    /**
     * Only detaches this service's listener; the location center itself is not stopped here.
     */
    private fun stopLocationUpdates() {
        locationCenter.unregister(locationListener)
    }

    /**
     * Команда закрытия соединения с WebSocket.
     */
    fun closeWebSocketConnection() {
        // Cancelling connectJob and reconnectJob first stops a pending attempt from reopening the
        // session right after it is closed.
        if (connected && socket != null) {
            logErrorWithTag("WebSocketService", "ws closeWebSocketConnection()")
            connectJob?.cancel()
            reconnectJob?.cancel()
            endConnection()

        }
    }

    /**
     * If an earlier attempt is still running, this call is queued with invokeOnCompletion and
     * re-enters once that job finishes or is cancelled. Otherwise a new attempt is launched in
     * scope.
     */
    fun createConnection(params: ServerCredentials?, phone: String, withoutConditions: Boolean) {
        val waitFirst = connectJob
        if (waitFirst?.isActive == true) {
            waitFirst.invokeOnCompletion {
                createConnection(params, phone, withoutConditions)
            }
        } else {
            connectJob?.cancel()
            connectJob = scope.launch {
                logDebugWithTag("WebSocketService", "createConnection ${params?.server}")

                // Compared with false, so a missing debug value still lets the connection proceed.
                if (debugManager[DebugKey.IsSocketEnabled] == false) {
                    logDebugWithTag("WebSocketService", "createConnection - disabled in debug menu")
                    return@launch
                }

                // A change of server closes the current session first, so the socket check below
                // no longer blocks connecting to the new one.
                if (connectionParams?.server.orEmpty().isNotBlank() &&
                    connectionParams?.server != params?.server
                ) {
                    endConnection()
                }

                // A socket that is still opening also counts as connected, so repeated calls
                // during the handshake are no-ops.
                val alreadyConnected = socket != null
                if (alreadyConnected) {
                    logDebugWithTag("WebSocketService", "createConnection - already connected")
                    return@launch
                }

                val doRetry = retryCount <= 2 || withoutConditions
                if (!doRetry) {
                    logDebugWithTag("WebSocketService", "createConnection - retries exceeded (retries=$retryCount)")
                    analytics.onRetriesExhausted()
                    return@launch
                }

                // Saved before the blank check, so a later reconnect uses these params even if no
                // socket is built this time.
                connectionParams = params

                // A blank or missing server or token builds no socket and leaves retryCount
                // unchanged.
                if (params?.server?.isBlank() == false && params.token?.isBlank() == false) {
                    logDebugWithTag("WebSocketService", "start websocket connection ${params.server}")
                    this@WebSocketService.phone = phone
                    val request = Request.Builder()
                        .url(params.server)
                        .addHeader("CS-Token", params.token)
                        .addHeader("CS-Phone", phone)
                        .build()

                    // The OkHttp client is created lazily on the first connect. newWebSocket
                    // returns at once, and the handshake result arrives later in SocketListener.
                    socket = webSocketClient.get().newWebSocket(request, SocketListener())
                    retryCount += 1
                }
            }
        }
    }

    /**
     * Logs the outgoing message only when sendText reports it was handed to the socket.
     */
    fun sendContract(contract: WebSocketMessageContract) {
        if (sendText(with(WebSocketMessageContract) { contract.toJson() })) {
            logDebugWithTag("WebSocketService", "ws -> ${contract.type} ${contract.event} --- ${contract.data}")
        }
    }

    companion object {
    }
}
