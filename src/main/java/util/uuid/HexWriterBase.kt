/*
 * Forwards writeHex to HexWriter.writeHexDigits, which Uuid calls to build its string form.
 */
package util.uuid

internal open class HexWriterBase {
    companion object {

        @JvmStatic
        fun writeHex(value: Long, dst: ByteArray, pos: Int, first: Int, last: Int) = HexWriter.writeHexDigits(value, dst, pos, first, last)
    }
}
