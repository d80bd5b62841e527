/*
 * Two flags and a count for the shared intercity options of a calculation.
 */
package ride.pricing

data class SharedIntercity(val isEnabled: Boolean, val useRequest: Boolean, val count: Int)
