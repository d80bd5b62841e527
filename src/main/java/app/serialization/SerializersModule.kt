/*
 * Sealed lookup contract that resolves contextual serializers by class and polymorphic serializers
 * by base class and value; a null result means no match.
 */
package app.serialization

import kotlin.reflect.KClass

sealed class SerializersModule {
    internal abstract fun <T : Any> getContextual(kClass: KClass<T>, typeArgumentsSerializers: List<kotlinx.serialization.KSerializer<*>> = emptyList()): kotlinx.serialization.KSerializer<T>?

    internal abstract fun isDefaultPolymorphic(): Boolean

    internal abstract fun <T : Any> getPolymorphic(baseClass: KClass<in T>, value: T): kotlinx.serialization.SerializationStrategy<T>?
}
