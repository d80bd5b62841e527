/*
 * Map-backed module that answers serializer lookups. Contextual requests go to a per-class
 * factory, which receives the type-argument serializers. Polymorphic requests first check that the
 * value belongs to the base class. They then try the serializer registered under that base for the
 * value's runtime class, and fall back to the base's default provider.
 */
package app.serialization

import kotlin.reflect.KClass

internal class SerializersModuleImpl(
    private val class2ContextualFactory: Map<KClass<*>, ContextualFactory>,
    @JvmField internal val polyBase2Serializers: Map<KClass<*>, Map<KClass<*>, kotlinx.serialization.KSerializer<*>>>,
    private val polyBase2DefaultSerializerProvider: Map<KClass<*>, Function1<*, kotlinx.serialization.SerializationStrategy<*>>>,
    private val polyBase2NamedSerializers: Map<KClass<*>, Map<String, kotlinx.serialization.KSerializer<*>>>,
    private val polyBase2DefaultDeserializerProvider: Map<KClass<*>, Function1<String, Any?>>,
    private val defaultPolymorphic: Boolean,
) : SerializersModule() {

    override fun <T : Any> getContextual(kClass: KClass<T>, typeArgumentsSerializers: List<kotlinx.serialization.KSerializer<*>>): kotlinx.serialization.KSerializer<T>? {
        // An unregistered class yields null; otherwise the factory's serializer is returned.
        return class2ContextualFactory[kClass]?.createSerializer(typeArgumentsSerializers) as? kotlinx.serialization.KSerializer<T>
    }

    override fun isDefaultPolymorphic(): Boolean = defaultPolymorphic

    override fun <T : Any> getPolymorphic(baseClass: KClass<in T>, value: T): kotlinx.serialization.SerializationStrategy<T>? {
        // A value outside the base class returns null before either map is read. For example, base
        // `Any` with a `String` value tries `polyBase2Serializers[Any][String]`, then the `Any`
        // default provider.
        if (!baseClass.isInstance(value)) return null
        // Registered serializer for the value's class first, then the base class's default provider
        return polyBase2Serializers[baseClass]?.get(value::class) as? kotlinx.serialization.SerializationStrategy<T>
            ?: (polyBase2DefaultSerializerProvider[baseClass] as? Function1<T, kotlinx.serialization.SerializationStrategy<T>>)?.invoke(value)
    }

}
