/*
 * Holds SIP login credentials and server addresses parsed from JSON, with value equality over all
 * four fields.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class SipAuthData(
    @SerializedName("Login")
    var login: String,
    @SerializedName("Password")
    var password: String,
    @SerializedName("Server")
    var server: String,
    @SerializedName("StunServer")
    var stunServer: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SipAuthData) return false
        if (login != other.login) return false
        if (password != other.password) return false
        if (server != other.server) return false
        if (stunServer != other.stunServer) return false
        return true
    }

    /**
     * Combines the four fields in declaration order with multiplier 31, matching the fields
     * compared in equals.
     */
    override fun hashCode() = 31 * (31 * (31 * login.hashCode() + password.hashCode()) + server.hashCode()) + stunServer.hashCode()

    /**
     * Prints the password as *** so it does not appear in the output, while the other three fields
     * appear as they are.
     */
    override fun toString(): String {
        return "SipAuthData(login=$login, password=***, registrar=$server, stun=$stunServer)"
    }
}
