/*
 * Open exception carrying a status code and an optional redirect URL. Its message is empty.
 */
package com.priravik.core.network.hostmanager

open class PingRedirectException(
    val statusCode: Int,
    val redirectUrl: String?
) : Exception("")
