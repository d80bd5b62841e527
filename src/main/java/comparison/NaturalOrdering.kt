/*
 * Final subclass of ComparisonsSupport, adding no members, so it cannot be extended.
 */
package comparison

class NaturalOrdering : ComparisonsSupport()
