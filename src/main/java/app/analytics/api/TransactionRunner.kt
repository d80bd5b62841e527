/*
 * Contract taking a Response2 and a suspending Request2-to-Response2 block, and returning a
 * Response2.
 */
package app.analytics.api

import app.language.Request2
import app.language.Response2

interface TransactionRunner {
    fun priority(): Int = 0
    suspend fun runWithRetry(response: Response2, block: suspend (Request2) -> Response2): Response2
}
