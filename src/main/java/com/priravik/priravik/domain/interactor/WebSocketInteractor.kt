/*
 * Contract for a socket gateway that holds the client and connection flag, informs
 * ConnectionListeners, sends contracts, passes messages on and handles push dialogs.
 */
package com.priravik.priravik.domain.interactor

import app.push.model.PushMessage
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.struct.WebSocketMessageContract

interface WebSocketInteractor {

    fun addListener(listener: ConnectionListener)

    fun sendContract(contract: WebSocketMessageContract)

    fun forwardMessage(message: Any?)

    fun connect(client: WebSocketService?, connected: Boolean)

    fun receiveUniversalDialog(pushMessage: PushMessage)

    fun setSocketMessagesInteractor(socketMessagesInteractor: SocketMessagesInteractor)

    fun isConnected(): Boolean
}
