// The wrappers name the library's own serializer, whose lookups in SerializersKt widen the element
// type to Any?; the casts below narrow it back for the non-null callers.
@file:Suppress("UNCHECKED_CAST")

package serial.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModule
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType

/**
 * Looks up a serializer for the given class with the given type argument serializers.
 *
 * @param clazz the class type for which the serializer is looked up.
 * @param args a list of [KSerializer] arguments corresponding to the type arguments of the [clazz] type.
 * @param rootKClassifier a function providing the root [KClassifier].
 *
 * @return a [KSerializer] instance, or `null` if none was found.
 */
internal fun createClassSerializer(
    clazz: KClass<Any>,
    args: List<KSerializer<Any>>,
    rootKClassifier: () -> KClassifier?,
): KSerializer<Any>? = clazz.serializerByClass(args as List<KSerializer<Any?>>, rootKClassifier) as KSerializer<Any>?

/**
 * Returns the serializer for the given type from the provided module.
 *
 * @param module  The module containing the serializers.
 * @param type  The type to serialize.
 * @return A KSerializer instance for the given type.
 */
internal fun createCollectionSerializer(
    module: SerializersModule,
    type: KType
): KSerializer<Any> {
    return module.serializerForType(type) as KSerializer<Any>
}

/**
 * The return type is non-null, so a missing serializer cannot surface as null here.
 */
internal fun <T : Any> createObjectSerializer(clazz: KClass<T>): KSerializer<T> {
    return clazz.serializerOf()
}

/**
 * Uses the default module; createModuleSerializer instead takes an explicit module and may return
 * null.
 */
internal fun createTypeSerializer(type: KType): KSerializer<Any> {
    return serializerForDefaultModule(type) as KSerializer<Any>
}

/**
 * Nullable counterpart of createCollectionSerializer: a miss yields null instead of a required
 * result.
 */
internal fun createModuleSerializer(module: SerializersModule, type: KType): KSerializer<Any>? {
    return module.serializerOrNull(type) as KSerializer<Any>?
}

/**
 * Returns the serializer for the specified KClass.
 *
 * @param clazz the KClass for which to look up the serializer
 * @return the serializer for the specified class, or null if there is none
 */
internal fun <T : Any> createNullableClassSerializer(clazz: KClass<T>): KSerializer<T>? {
    // Unlike createObjectSerializer, a missing serializer comes back as null.
    return clazz.serializerOrFallback()
}

/**
 * May return null; callers in SerializersLookup assert the result with !!.
 */
internal fun createSerializersForTypes(
    module: SerializersModule,
    args: List<KType>,
    isNullable: Boolean
): List<KSerializer<Any>>? = module.serializersForTypes(args, isNullable) as List<KSerializer<Any>>?
