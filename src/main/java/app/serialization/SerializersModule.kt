package app.serialization

import kotlin.reflect.KClass

sealed class SerializersModule {
    /**
     * Type-argument serializers default to empty; null means no contextual entry exists for the
     * class.
     */
    internal abstract fun <T : Any> getContextual(kClass: KClass<T>, typeArgumentsSerializers: List<De.a_2<*>> = emptyList()): De.a_2<T>?

    internal abstract fun isDefaultPolymorphic(): Boolean

    internal abstract fun <T : Any> getPolymorphic(baseClass: KClass<in T>, value: T): De.h_2<T>?
}
