/*
 * Holds a named, editable debug value with an emptiness-based validity check.
 */
package app.debug

data class DebugField(val name: String, var value: String, val valueType: String?) {
    /**
     * Validity ignores valueType, so a null type still counts as valid.
     */
    val isValid: Boolean
        get() = name.isNotEmpty() && value.isNotEmpty()
}
