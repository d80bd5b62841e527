/*
 * Sends the count and whether it exceeds zero, so 0 gives false.
 */
package com.priravik.priravik.feature.main

internal class UpdateMenuStateCoroutine(
    private val count: Int,
) {
    suspend fun invoke(view: MainView) {
        view.setPendingTrips(count > 0, count)
    }
}
