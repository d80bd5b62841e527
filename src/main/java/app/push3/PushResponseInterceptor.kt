/*
 * Checks each response for a push message and saves it through the push handler when parsing
 * returns Result.Success, then returns the response unchanged.
 */
package app.push3

import app.analytics.api.TransactionRunner
import javax.inject.Inject
import app.language.Request2
import app.language.Response2
import app.push2.PushDialogResponseParser
import app.push2.PushEventHandler
import app.result.Result

class PushResponseInterceptor @Inject internal constructor(private val getPushMessageFromResponseUseCase: PushDialogResponseParser,
                                                   private val savePushMessageUseCase: PushEventHandler
) : TransactionRunner {

    override suspend fun runWithRetry(response: Response2, chain: suspend (Request2) -> Response2): Response2 {
        val result = getPushMessageFromResponseUseCase.parse(response.body)
        // Any other result is ignored, and chain is never called here.
        val pushMessage = if (result is Result.Success) result.data else null
        pushMessage?.let {
            savePushMessageUseCase.save(it)
        }
        return response
    }
}
