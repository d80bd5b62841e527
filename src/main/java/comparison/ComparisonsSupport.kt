/*
 * Open subclass of ComparisonsBase that adds no members of its own.
 */
package comparison

open class ComparisonsSupport : ComparisonsBase()
