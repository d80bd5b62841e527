/*
 * Wraps a byte array as a ByteSequence by delegating to ByteSequence.of, adding nothing else.
 */
package app.binary

import bytes.ByteSequence

object ByteParser {
    fun parse(array: ByteArray): ByteSequence {
        return ByteSequence.of(array)
    }
}
