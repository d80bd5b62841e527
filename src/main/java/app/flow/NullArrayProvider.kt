/*
 * A single shared function object that returns null on each call.
 */
package app.flow

internal object NullArrayProvider : () -> Nothing? {
    override fun invoke(): Nothing? {
        return null
    }
}
