/*
 * Forwards request parameters to the server through offerFromComment.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.PriravikApi
import javax.inject.Inject
import com.priravik.priravik.struct.RequestParams

class ServerRequestSender @Inject constructor(private val serverApi: PriravikApi) : RequestSender {
    override suspend fun send(requestParams: RequestParams) {
        // Null params end the call without contacting the server.
        serverApi.offerFromComment(requestParams.params ?: return)
    }
}
