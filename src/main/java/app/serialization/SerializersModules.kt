/*
 * Exposes the shared empty module, so callers need not reference the holder property.
 */
package app.serialization

fun getEmptyModule(): SerializersModule {
    return emptyModule
}
