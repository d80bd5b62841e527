/*
 * Single-method contract that supplies a non-null name string.
 */
package app.naming

interface NameProvider {
    fun getName(): String
}
