/*
 * Runs joinCommentJob with the given comment and refreshes the order only after that suspend call
 * returns.
 */
package com.priravik.priravik.feature.order_service

internal class OrderServiceSaveCoroutine(private val fragment: OrderServiceFragment, private val comment: String) {
    suspend fun run() {
        fragment.orderViewModel.joinCommentJob(comment)
        fragment.orderViewModel.refreshOrder()
    }
}
