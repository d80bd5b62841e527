/*
 * A suspending source that returns the next auth response, or null.
 */
package app.push.source

import auth3.MarketPlaceAuthResponse as AuthResponse

interface MessageSource {
    suspend fun fetchNext(): AuthResponse?
}
