/*
 * Closed set of steps: two carry a string payload, and Determine carries none.
 */
package app.ordermap

sealed interface Step {
    data class Init(val data: String) : Step
    data class Address(val data: String) : Step
    data object Determine : Step
}
