/*
 * Singleton socket gateway whose state is set from outside. connect stores the client and flag and
 * pushes the flag to every registered listener. forwardMessage delivers only after
 * setSocketMessagesInteractor has run, and outgoing contracts and incoming messages are dropped
 * silently when their target is absent. Push dialogs are saved on a background coroutine whose
 * failures are only logged.
 */
package com.priravik.priravik.domain.interactor

import app.logging.logErrorWithThrowable
import javax.inject.Inject
import javax.inject.Singleton
import app.push.model.PushMessage
import app.push2.PushEventHandler
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.struct.WebSocketMessageContract
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Singleton
class WebSocketInteractorImpl @Inject constructor(
    private val savePushMessageUseCase: PushEventHandler
) : WebSocketInteractor {

    private var socketClient: WebSocketService? = null
    private var connected: Boolean = false
    private var socketMessagesInteractor: SocketMessagesInteractor? = null
    /**
     * Being a set, a listener added twice is kept once; both add and notify lock on it.
     */
    private val listeners = mutableSetOf<ConnectionListener>()

    private fun notifyListeners() {
        synchronized(listeners) {
            listeners.forEach { listener -> listener.onConnectionChanged(connected) }
        }
    }

    /**
     * The new listener gets the current flag at once, so it need not wait for the next connect
     * call.
     */
    override fun addListener(listener: ConnectionListener) {
        synchronized(listeners) {
            listeners += listener
            listener.onConnectionChanged(connected)
        }
    }

    override fun sendContract(contract: WebSocketMessageContract) {
        socketClient?.sendContract(contract)
    }

    override fun forwardMessage(message: Any?) {
        if (message == null) return

        socketMessagesInteractor?.enqueueMessage(message)
    }

    /**
     * Client and flag are stored before notifying, so listeners calling isConnected inside the
     * callback see the new value.
     */
    override fun connect(client: WebSocketService?, connected: Boolean) {
        this.socketClient = client
        this.connected = connected
        notifyListeners()
    }

    // We don't handle any errors here, just log them.
    override fun receiveUniversalDialog(pushMessage: PushMessage) {
        // GlobalScope ties the save to no lifecycle; the added handler element receives any
        // exception that save throws.
        GlobalScope.launch(Dispatchers.IO + ExceptionHandler(this)) {
            savePushMessageUseCase.save(pushMessage)
        }
    }

    override fun setSocketMessagesInteractor(socketMessagesInteractor: SocketMessagesInteractor) {
        this.socketMessagesInteractor = socketMessagesInteractor
    }

    override fun isConnected(): Boolean = connected

    // We don't handle any errors here, just log them.
    private class ExceptionHandler(private val owner: WebSocketInteractorImpl) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        /**
         * Installed under the CoroutineExceptionHandler key, so uncaught failures of the launched
         * save reach here and are logged against the owner.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logErrorWithThrowable(owner, exception)
        }
    }
}
