/*
 * Passes the comment to joinCommentJob only; no order refresh follows.
 */
package com.priravik.priravik.feature.order_service

internal class SubmitQueryCoroutine(private val fragment: OrderServiceFragment, private val comment: String) {
    suspend fun run() {
        fragment.orderViewModel.joinCommentJob(comment)
    }
}
