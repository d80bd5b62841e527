/*
 * Exception that stores an integer code alongside an optional message.
 */
package com.priravik.domain.model.chat_new.exception

open class ChatRemoteException(private val code: Int, message: String?) : Exception(message)
