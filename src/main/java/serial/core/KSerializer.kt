package serial.core

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Serializer for values of type [T], whose serial form is described by [descriptor].
 */
public interface KSerializer<T> : SerialWriter<T> {
    /**
     * Redeclared so KSerializer carries the same descriptor contract as SerialWriter.
     */
    override val descriptor: SerialDescriptor
}
