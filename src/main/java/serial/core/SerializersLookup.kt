// The caches are the library's own, and its internal helpers are reached as its own lookup reaches
// them.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package serial.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.internal.createCache
import kotlinx.serialization.internal.createParametrizedCache
import kotlinx.serialization.internal.isInterface
import kotlinx.serialization.modules.EmptySerializersModule as createEmptySerializersModule
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * A cache for non-nullable serializers.
 */
private val nonNullableSerializer = createCache { createSerializer(it as KClass<Any>) }

/**
 * A cache for nullable serializers.
 */
private val nullableSerializer = createCache { createNullableSerializer(it as KClass<Any>) }

/**
 * Builds a cache for non-nullable serializers of a given generic type.
 */
private val nonNullableSerializerWithTypes =
    createParametrizedCache { it, types -> createGenericSerializer(it, types) }

/**
 * Builds a cache for nullable serializers with types.
 */
private val nullableSerializerWithTypes =
    createParametrizedCache { it, types -> createNullableSerializerWithTypes(it, types) }

/**
 * Creates a generic serializer for the given class and types.
 *
 * @param clazz The class for which to create the serializer.
 * @param types A list of types to be used for creating the serializer.
 *
 * @return The serializer, or null if none was found.
 */
private fun createGenericSerializer(
    clazz: KClass<Any>,
    types: List<KType>,
): KSerializer<Any>? {
    // Type arguments are resolved against an empty module, so no registered serializers apply; a
    // null list throws NullPointerException through !!.
    val args = createSerializersForTypes(createEmptySerializersModule(), types, true)!!

    // types[0] is read lazily, only if the lookup calls the lambda, and throws
    // IndexOutOfBoundsException on an empty list.
    return createClassSerializer(clazz, args) { types[0].classifier }
}

/**
 * Creates a nullable serializer for a given class and types.
 *
 * @param clazz the class for which to create the serializer
 * @param types the types for which to create the serializer
 * @return the nullable serializer for the given class and types, or null if none was found
 */
private fun createNullableSerializerWithTypes(
    clazz: KClass<Any>,
    types: List<KType>,
): KSerializer<Any>? {
    // Same argument resolution as createGenericSerializer; only the wrapping below differs.
    val args = createSerializersForTypes(createEmptySerializersModule(), types, true)!!

    // nullable is applied only after a serializer is found, so a miss stays null instead of
    // becoming a nullable wrapper.
    return createClassSerializer(clazz, args) { types[0].classifier }
        ?.run { nullable as KSerializer<Any> }
}

/**
 * Creates a nullable serializer for a given class.
 *
 * @param clazz the class for which to create the serializer
 * @return a nullable serializer for the given class, or null if no serializer could be created
 */
private fun createNullableSerializer(clazz: KClass<Any>): KSerializer<Any>? {
    // Lookup order: the class serializer first, then a PolymorphicSerializer for an interface;
    // whichever is found is then made nullable.
    return (createNullableClassSerializer(clazz)
        ?: if (!clazz.isInterface())
            null else PolymorphicSerializer(clazz))
        ?.run { nullable as KSerializer<Any> }
}

/**
 * Creates a serializer for the given class.
 *
 * @param clazz The class for which the serializer needs to be created.
 *
 * @return The serializer for the given class, or null if there is none.
 */
private fun createSerializer(clazz: KClass<Any>) = createNullableClassSerializer(clazz)
    ?: if (clazz.isInterface()) PolymorphicSerializer(clazz) else null

/**
 * Retrieves a cached serializer for the given [clazz], the nullable variant when [nullable] is set.
 *
 * @param clazz the [KClass] of the object for which the serializer is retrieved
 * @param nullable indicates whether the serializer can handle null values
 * @return the serializer for the given class, or null if no serializer is found
 */
fun serializerOrNull(
    clazz: KClass<Any>,
    nullable: Boolean
): KSerializer<Any>? {
    // Each nullability has its own cache, so one class can hold a plain and a nullable-wrapped
    // serializer at once.
    val cachedSerializer = when (nullable) {
        false -> nonNullableSerializer.get(clazz) ?: return null
        else -> nullableSerializer.get(clazz)
    }

    return cachedSerializer
}


/**
 * Returns the cached lookup result for the given class and types.
 *
 * @param clazz the `KClass` of the object for which to lookup a serializer
 * @param types a list of `KType` instances
 * @param nullable specifies whether the resulting serializer must be nullable or non-nullable
 * @return the lookup result for the given class, types, and nullability
 */
fun serializerWithTypes(
    clazz: KClass<Any>,
    types: List<KType>,
    nullable: Boolean
): Any = when (nullable) {
    // Keyed by both class and type-argument list; the result is typed Any, so callers must cast
    // it.
    false -> nonNullableSerializerWithTypes.get(clazz, types)
    else -> nullableSerializerWithTypes.get(clazz, types)
}
