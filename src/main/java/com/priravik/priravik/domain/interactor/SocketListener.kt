/*
 * Lets a listener claim a socket message by returning true.
 */
package com.priravik.priravik.domain.interactor

interface SocketListener {

    fun accepts(message: Any): Boolean

}
