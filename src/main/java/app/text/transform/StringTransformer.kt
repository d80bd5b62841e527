/*
 * Declares one operation that turns a string into another string.
 */
package app.text.transform

interface StringTransformer {
    fun transform(value: String): String
}
