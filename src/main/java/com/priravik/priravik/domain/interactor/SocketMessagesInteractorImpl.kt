/*
 * Buffers socket messages until a registered listener accepts them, so messages arriving before
 * any listener waits stay queued. Listeners and messages sit in two Vectors, each guarded by its
 * own lock; adding a listener or enqueueing a message starts a delivery pass.
 */
package com.priravik.priravik.domain.interactor

import kotlinx.coroutines.GlobalScope
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import java.util.Vector

@Singleton
class SocketMessagesInteractorImpl @Inject constructor(
        private val webSocketInteractor: WebSocketInteractor
) : SocketMessagesInteractor {

    private val listeners = Vector<SocketListener>()
    private val messages = Vector<Any>()

    // Offers every queued message to all listeners; a message leaves the queue once any listener accepts it.
    private fun notifyListeners() {
        // The pass runs asynchronously on the main thread and takes the message lock itself.
        GlobalScope.launch(Dispatchers.Main) {
            synchronized(messages) {
                val messages = messages
                var messageIterator = messages.iterator()
                while (messageIterator.hasNext()) {
                    var listenerFound = false
                    val next = messageIterator.next()
                    synchronized(listeners) {
                        for (listener in listeners) {
                            // accepts runs before the flag check, so every listener sees each
                            // message; the flag limits remove() to one call.
                            if (listener.accepts(next!!) && !listenerFound) {
                                listenerFound = true
                                messageIterator.remove()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun removeListener(listener: SocketListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    override fun addListener(listener: SocketListener) {
        synchronized(listeners) {
            // Registers this object with the WebSocketInteractor whenever the list is empty,
            // including again after all listeners were removed.
            if (listeners.isEmpty()) {
                webSocketInteractor.setSocketMessagesInteractor(this)
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
            notifyListeners()
        }
    }

    override fun enqueueMessage(message: Any) {
        synchronized(messages) {
            messages.add(message)
            notifyListeners()
        }
    }
}
