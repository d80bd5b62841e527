/*
 * Writes a T to an Encoder in the form its descriptor describes.
 */
package serial.core

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Encoder

interface SerialWriter<T> {
    val descriptor: SerialDescriptor

    fun serialize(encoder: Encoder, value: T)
}
