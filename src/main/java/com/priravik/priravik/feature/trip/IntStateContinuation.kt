/*
 * Suspend callback that stores each received integer into the view model's selectedTicketType
 * state.
 */
package com.priravik.priravik.feature.trip

class IntStateContinuation(
    private val viewModel: TripViewModel,
) : suspend (Int) -> Unit {
    override suspend fun invoke(unreadCount: Int) {
        viewModel.selectedTicketType.value = unreadCount
    }
}
