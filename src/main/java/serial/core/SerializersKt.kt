// This file follows the library's own serializer lookup and calls its internal helpers, which the
// library keeps public in its bytecode; the suppression below lets the compiler reach them.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package serial.core

import kotlin.Pair
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.builtins.MapEntrySerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.TripleSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.findCachedSerializer
import kotlinx.serialization.findParametrizedCachedSerializer
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.HashMapSerializer
import kotlinx.serialization.internal.HashSetSerializer
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.LinkedHashSetSerializer
import kotlinx.serialization.internal.builtinSerializerOrNull
import kotlinx.serialization.internal.compiledSerializerImpl
import kotlinx.serialization.internal.constructSerializerForGivenTypeArgs
import kotlinx.serialization.internal.isInterface
import kotlinx.serialization.internal.isReferenceArray
import kotlinx.serialization.internal.kclass
import kotlinx.serialization.internal.platformSpecificSerializerNotRegistered
import kotlinx.serialization.internal.serializerNotRegistered
import kotlinx.serialization.internal.typeOrThrow
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

/**
 * Maps standard collection and tuple classes to serializers. list holds the serializers already
 * resolved for the type arguments, in declaration order; for Map<String, Int>, list[0] serializes
 * String and list[1] serializes Int.
 */
private fun builtinSerializer(
    kClass: KClass<Any>,
    list: List<KSerializer<Any?>>,
    elementClassifierIfArray: () -> KClassifier?
): KSerializer<out Any?>? {
    return when (kClass) {
        // Interface types such as List and Collection all use the ArrayList serializer, so
        // decoding produces an ArrayList.
        Collection::class, List::class, ArrayList::class -> {
            ArrayListSerializer(list[0])
        }
        HashSet::class -> {
            HashSetSerializer(list[0])
        }
        // Set and MutableSet use the LinkedHashSet serializer, which keeps insertion order; only
        // an explicit HashSet uses the hash set form.
        Set::class, MutableSet::class, LinkedHashSet::class -> {
            LinkedHashSetSerializer(list[0])
        }
        HashMap::class -> {
            HashMapSerializer(list[0], list[1])
        }
        // Map works the same way: LinkedHashMap, unless HashMap is requested.
        Map::class, MutableMap::class, LinkedHashMap::class -> {
            LinkedHashMapSerializer(list[0], list[1])
        }
        Map.Entry::class -> {
            MapEntrySerializer(list[0], list[1])
        }
        Pair::class -> {
            PairSerializer(list[0], list[1])
        }
        Triple::class -> {
            TripleSerializer(list[0], list[1], list[2])
        }

        else -> {
            // Covers object arrays such as Array<String>. The element class is fetched lazily,
            // only in this branch, and cast to KClass.
            if (isReferenceArray(kClass)) {
                ArraySerializer(elementClassifierIfArray() as KClass<Any>, list[0])
            } else {
                null
            }
        }
    }
}

/**
 * Asks the library to build the serializer of a generic class from the given argument serializers;
 * the result is null when no such serializer can be built.
 */
private fun fallbackSerializer(kClass: KClass<Any>, list: List<KSerializer<Any?>>): KSerializer<out Any?>? {
    return kClass.constructSerializerForGivenTypeArgs(*list.toTypedArray())
}

/**
 * A non-nullable request returns the same serializer, only retyped.
 */
private fun <T : Any> makeNullableIf(serializer: KSerializer<T>, isNullable: Boolean): KSerializer<T?> {
    return if (isNullable) {
        serializer.nullable
    } else {
        serializer as KSerializer<T?>
    }
}

fun KClass<Any>.serializerByClass(
    serializers: List<KSerializer<Any?>>,
    elementClassifierIfArray: () -> KClassifier?
): KSerializer<out Any?>? {
    // The built-in mappings are tried before the constructed serializer.
    return builtinSerializer(this, serializers, elementClassifierIfArray) ?: fallbackSerializer(this, serializers)
}

fun SerializersModule.serializerForType(type: KType): KSerializer<Any?> {
    // When nothing is found, the call throws the library's platform-specific "not registered"
    // error for the class.
    return serializerForTypeImpl(this, type, true) ?: type.kclass().platformSpecificSerializerNotRegistered()
}

/**
 * Looks only at the class itself; it throws when there is neither a generated nor a built-in
 * serializer.
 */
fun <T : Any> KClass<T>.serializerOf(): KSerializer<T> {
    return serializerOrFallback() ?: serializerNotRegistered()
}

/**
 * Uses an empty module, so no contextual serializers are registered; interfaces still resolve to
 * PolymorphicSerializer.
 */
fun serializerForDefaultModule(type: KType): KSerializer<Any?> {
    return EmptySerializersModule().serializerForType(type)
}

// Looks in the caches first, then among built-in, contextual and polymorphic serializers.
private fun serializerForTypeImpl(module: SerializersModule, type: KType, throwIfMissing: Boolean): KSerializer<Any?>? {
    val kClass = type.kclass()
    val isMarkedNullable = type.isMarkedNullable
    val arguments = type.arguments
    val list = ArrayList<KType>(arguments.size)
    for (typeProjection: KTypeProjection in arguments) {
        // typeOrThrow throws for a star projection, so List<*> cannot be resolved.
        list.add(typeProjection.typeOrThrow())
    }
    var serializerWithTypes: KSerializer<Any?>? = null
    if (list.isEmpty()) {
        // For a plain interface with a contextual registration, the cache is skipped so that the
        // module's serializer is used.
        if (!kClass.isInterface() || module.getContextual(kClass) == null) {
            serializerWithTypes = findCachedSerializer(kClass, isMarkedNullable)
        }
    } else if (!module.hasInterfaceContextualSerializers) {
        serializerWithTypes =
            findParametrizedCachedSerializer(kClass, list, isMarkedNullable).getOrNull()
    }
    if (serializerWithTypes != null) {
        return serializerWithTypes
    }
    val serializerOrNull: KSerializer<out Any?>? = if (list.isEmpty()) {
        // Order of lookup: generated or built-in serializer, then contextual, then polymorphic for
        // interfaces; otherwise null.
        kClass.serializerOrFallback()
            ?: module.getContextual(kClass)
            ?: if (kClass.isInterface()) PolymorphicSerializer(kClass) else null
    } else {
        // With throwIfMissing, an unresolvable argument throws; otherwise it yields null, and the
        // let makes the whole lookup null.
        val serializersForTypes = module.serializersForTypes(list, throwIfMissing)
        serializersForTypes?.let {
            kClass.serializerByClass(it) {
                // Only the array branch calls this, so list[0] is the element type.
                list[0].classifier
            } ?: module.getContextual(kClass, it)
                ?: if (kClass.isInterface()) PolymorphicSerializer(kClass) else null
        }
    }
    val nullable: KSerializer<Any?>?
    if (serializerOrNull == null) {
        nullable = null
    } else {
        // Only the outer type's nullability is applied here; each argument got its own nullability
        // from its own lookup.
        nullable = makeNullableIf(serializerOrNull as KSerializer<Any>, isMarkedNullable)
    }
    return nullable
}

fun SerializersModule.serializerOrNull(type: KType): KSerializer<Any?>? {
    // Same lookup as serializerForType, but a missing serializer, including one for any type
    // argument, gives null instead of throwing.
    return serializerForTypeImpl(this, type, false)
}

fun <T : Any> KClass<T>.serializerOrFallback(): KSerializer<T>? {
    // A compiler-generated serializer takes priority over a built-in one.
    return compiledSerializerImpl() ?: builtinSerializerOrNull()
}

fun SerializersModule.serializersForTypes(
    typeArguments: List<KType>,
    throwIfMissing: Boolean
): List<KSerializer<Any?>>? {
    // The throwing mode resolves every argument and fails on the first one that is missing.
    if (throwIfMissing) {
        val list = ArrayList<KSerializer<Any?>>(typeArguments.size)
        for (typeArgument in typeArguments) {
            list.add(serializerForType(typeArgument))
        }
        return list
    }
    val list2 = ArrayList<KSerializer<Any?>>(typeArguments.size)
    for (typeArgument in typeArguments) {
        // Returns null at the first argument that cannot be resolved, without looking at the rest.
        val moduleSerializer: KSerializer<Any?> = serializerOrNull(typeArgument) ?: return null
        list2.add(moduleSerializer)
    }
    return list2
}
