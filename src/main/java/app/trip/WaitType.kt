/*
 * Waiting states of a ride: none, free or paid.
 */
package app.trip

enum class WaitType {
    WAIT_NONE,
    WAIT_FREE,
    WAIT_PAID
}
