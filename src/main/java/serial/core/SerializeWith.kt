package serial.core

import kotlin.reflect.KClass

/**
 * Specifies a serializer to be used in explicit form instead of default one.
 *
 * @property with a class of a serializer.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
public annotation class SerializeWith(val with: KClass<out KSerializer<*>> = KSerializer::class)
