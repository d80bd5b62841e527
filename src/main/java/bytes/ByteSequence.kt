package bytes

/**
 * An immutable sequence of bytes (ByteParser builds one from a whole array).
 */
class ByteSequence private constructor(private val data: ByteArray) {

    companion object {
        fun of(array: ByteArray): ByteSequence = ByteSequence(array.copyOf())
    }
}
