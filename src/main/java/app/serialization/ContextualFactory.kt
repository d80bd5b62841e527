/*
 * Sealed factory that builds a serializer from the serializers of a type's type arguments.
 */
package app.serialization

sealed class ContextualFactory {
    public abstract fun createSerializer(typeArgumentsSerializers: List<kotlinx.serialization.KSerializer<*>>): kotlinx.serialization.KSerializer<*>
}
