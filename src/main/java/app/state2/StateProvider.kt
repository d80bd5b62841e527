/*
 * Suspending loaders that return debt info for the screen and debt details for status.
 */
package app.state2

import app.dto2.DebtDetailsResponseDto
import app.dto2.DebtInfoResponseDto

interface StateProvider {

    suspend fun loadScreen(): DebtInfoResponseDto

    suspend fun loadStatus(): DebtDetailsResponseDto
}
