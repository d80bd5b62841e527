// The library's own lookup: the provider is its polymorphic serializer base, and the failure is its
// internal subtype-not-registered error, reached as the library reaches it.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package serial.core

import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.internal.AbstractPolymorphicSerializer as ClassSerializerProvider
import kotlinx.serialization.internal.throwSubtypeNotRegistered

/**
 * Finds an instance of [SerializationStrategy] for the given [value], otherwise
 * throws through [throwSubtypeNotRegistered]. Never returns `null`.
 */
public fun <T : Any> ClassSerializerProvider<T>.findSerializer(
    encoder: Encoder,
    value: T
): SerializationStrategy<T> {
    // A null from findPolymorphicSerializerOrNull is reported with the value's runtime class and
    // baseClass; throwSubtypeNotRegistered does not return, so result is never null.
    val result = findPolymorphicSerializerOrNull(encoder, value)
        ?: throwSubtypeNotRegistered(value::class, baseClass)

    return result
}
