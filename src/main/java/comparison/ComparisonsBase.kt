/*
 * Open subclass of Comparisons that adds no members of its own.
 */
package comparison

open class ComparisonsBase : Comparisons()
