package serial.core

import serial.encoding.Encoder
import serial.impl.ClassSerializerProvider
import serial.impl.SerializationExceptions

/**
 * Finds an instance of [SerialWriter] for the given [value], otherwise
 * throws through [SerializationExceptions.throwUnsupported]. Never returns `null`.
 */
public fun <T : Any> ClassSerializerProvider<T>.findSerializer(
    encoder: Encoder,
    value: T
): SerialWriter<T> {
    // A null from provide is reported with the value's runtime class and baseClass;
    // throwUnsupported does not return, so result is never null.
    val result = provide(encoder, value)
        ?: SerializationExceptions.throwUnsupported(value::class, baseClass)

    return result
}
