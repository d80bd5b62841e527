/*
 * Contract for connecting, disconnecting, checking and shutting down a VoIP account.
 */
package com.priravik.priravik.feature.voip

interface VoIpConnection {
    fun connect(login: String, password: String, registrar: String, stun: String)
    fun disconnect()
    fun isConnected(): Boolean
    fun shutdown()
}
