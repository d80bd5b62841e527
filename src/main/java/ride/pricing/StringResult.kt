package ride.pricing

/**
 * One line of a price breakdown: what is charged, an optional note, and the formatted amount.
 */
data class StringResult(
    val name: String,
    val description: String,
    val amount: String
)
