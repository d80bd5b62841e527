/*
 * Contract for a suspending step that takes a Request2 and returns one.
 */
package app.analytics.api

import app.language.Request2

interface DataLoader {
    fun priority(): Int = 0
    suspend fun load(request: Request2): Request2
}
