/*
 * Shared module with no registrations and with polymorphic defaulting off.
 */
package app.serialization

val emptyModule: SerializersModule = SerializersModuleImpl(
    emptyMap(), emptyMap(), emptyMap(), emptyMap(), emptyMap(), false
)
