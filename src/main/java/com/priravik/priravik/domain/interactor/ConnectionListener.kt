/*
 * Callback that receives a Boolean connected flag each time connection state is reported.
 */
package com.priravik.priravik.domain.interactor

interface ConnectionListener {

    fun onConnectionChanged(isConnected: Boolean)
}
