/*
 * Each wait option carries a string code that differs from its constant name.
 */
package app.trip.cancel

enum class TripWaitOption(val code: String) {
    AddDestinationPoint("addAddress"),
    IncreasePrice("speedUp"),
    WaitMore("waitMore");
}
