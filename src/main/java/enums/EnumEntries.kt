/*
 * Declares a read-only list type whose elements are one enum's entries.
 */
package enums

sealed interface EnumEntries<E : Enum<E>> : List<E>
