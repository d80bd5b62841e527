/*
 * Pairs a class identifier with its price and feed time text.
 */
package ride.pricing

data class CalculatePrices(val classId: String, val price: String, val feedTime: String)
