package serial.core

import app.serialization.SerializersModule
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
): KSerializer<Any>? = clazz.serializerByClass(args, rootKClassifier)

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
    return module.serializerForType(type)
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
    return type.serializerForDefaultModule()
}

/**
 * Nullable counterpart of createCollectionSerializer: a miss yields null instead of a required
 * result.
 */
internal fun createModuleSerializer(module: SerializersModule, type: KType): KSerializer<Any>? {
    return module.serializerForTypeOrNull(type)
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
): List<KSerializer<Any>>? = module.serializersForTypes(args, isNullable)
