/*
 * Contract for registering socket listeners and queueing messages for them.
 */
package com.priravik.priravik.domain.interactor

interface SocketMessagesInteractor {

    fun addListener(listener: SocketListener)

    fun removeListener(listener: SocketListener)

    fun enqueueMessage(message: Any)

}
