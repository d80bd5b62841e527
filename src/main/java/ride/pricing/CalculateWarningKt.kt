/*
 * A warning is empty when all three texts are empty strings.
 */
package ride.pricing

fun CalculateWarning.isEmpty() = this == CalculateWarning.getEmpty()
