/*
 * Pairs a CalculateResponseDto with an id and timestamp, all nullable.
 */
package app.dto

data class CalculateItemDto(
		val timestamp: Long? = null,
		val id: Long? = null,
		val response: CalculateResponseDto? = null
)
