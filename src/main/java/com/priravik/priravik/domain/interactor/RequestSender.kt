/*
 * Sends a RequestParams bundle from a suspending context.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.RequestParams

interface RequestSender {
    suspend fun send(requestParams: RequestParams)
}
