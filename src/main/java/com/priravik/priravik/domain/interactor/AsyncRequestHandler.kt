/*
 * Suspending lookup that turns a ResultCode into a Caption, or null.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.Caption

interface AsyncRequestHandler {

    suspend fun load(action: ResultCode): Caption?
}
