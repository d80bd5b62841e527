/*
 * Holds a 128-bit identifier as two Longs and compares, hashes and prints it from those halves
 * alone. compareTo looks at the high half first and treats each half as unsigned. equals and
 * hashCode agree on both halves, and toString gives the dashed hex form built through
 * HexWriterBase.writeHex.
 */
package util.uuid

import java.io.Serializable

internal class Uuid private constructor(
    private val mostSignificantBits: Long,
    private val leastSignificantBits: Long
) : Comparable<Uuid>, Serializable {

    override fun compareTo(other: Uuid): Int {
        val m1 = this.mostSignificantBits
        val m2 = other.mostSignificantBits
        return if (m1 != m2)
            // Unsigned, so a high half of -1L (all bits set) sorts after 1L rather than before it.
            m1.toULong().compareTo(m2.toULong())
        else
            this.leastSignificantBits.toULong()
                .compareTo(other.leastSignificantBits.toULong())
    }

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other is Uuid -> this.mostSignificantBits == other.mostSignificantBits && this.leastSignificantBits == other.leastSignificantBits
            else -> false
        }

    // Five dash-separated groups of 8, 4, 4, 4 and 12 hex digits
    fun toDashedHexString(): String {
        // The 36 bytes are 32 hex digits plus dashes at 8, 13, 18 and 23. Each writeHex call
        // writes the bytes from first up to last of one half, so 0 to 4 gives the top four bytes
        // as 8 digits.
        val uuidBytes = ByteArray(36)
        HexWriterBase.writeHex(mostSignificantBits, uuidBytes, 0, 0, 4)
        uuidBytes[8] = '-'.code.toByte()
        HexWriterBase.writeHex(mostSignificantBits, uuidBytes, 9, 4, 6)
        uuidBytes[13] = '-'.code.toByte()
        HexWriterBase.writeHex(mostSignificantBits, uuidBytes, 14, 6, 8)
        uuidBytes[18] = '-'.code.toByte()
        HexWriterBase.writeHex(leastSignificantBits, uuidBytes, 19, 0, 2)
        uuidBytes[23] = '-'.code.toByte()
        HexWriterBase.writeHex(leastSignificantBits, uuidBytes, 24, 2, 8)
        return uuidBytes.decodeToString()
    }

    override fun hashCode(): Int {
        // Folds both halves together so equal Uuids always hash alike, then takes the Long hash of
        // the result.
        val xor = mostSignificantBits xor leastSignificantBits
        return xor.hashCode()
    }

    override fun toString(): String = toDashedHexString()

    companion object{
        private val NIL = Uuid(0L, 0L)
    }
}
