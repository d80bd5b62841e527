/*
 * Exposes a single integer value to callers.
 */
package numbers

interface NumberSource {
    val number: Int
}
