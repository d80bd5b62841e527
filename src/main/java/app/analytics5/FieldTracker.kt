/*
 * Callbacks for one named field being cleared, focused, submitted or changed, with optional Float
 * timing and values.
 */
package app.analytics5

interface FieldTracker {

    fun onFieldCleared(field: String, time: Float?)
    fun onFieldFocused(field: String, time: Float?)
    fun onFieldSubmitted(field: String, originValue: Float?, newValue: String?)
    fun onFieldChanged(field: String, originValue: Float?)

}
