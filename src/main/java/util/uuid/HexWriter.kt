// The digit table is the standard library's internal one, public in its bytecode.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package util.uuid

internal open class HexWriter : HexWriterBase() {
    companion object {
        /**
         * Writes hex digits of [value] bytes from [first] included to [last] excluded, offset by [pos] into [dst].
         * Bytes are expected in big-endian order.
         */
        @JvmStatic
        fun writeHexDigits(value: Long, dst: ByteArray, pos: Int, first: Int, last: Int) {
            val digits = kotlin.text.BYTE_TO_LOWER_CASE_HEX_DIGITS
            var p = pos
            // Byte index 0 is the most significant byte. For first 0 and last 4, i runs from 7 to
            // 4, which is shifts of 56 down to 32.
            for (i in 7 - first downTo 8 - last) {
                val b = (value ushr ((i shl 3))).toInt() and 0xFF
                val digit = digits[b]
                // Each entry holds two characters, the high one in the upper 8 bits. dst needs
                // 2*(last-first) free bytes from pos.
                dst[p++] = (digit shr 8).toByte()
                dst[p++] = digit.toByte()
            }
        }
    }
}
