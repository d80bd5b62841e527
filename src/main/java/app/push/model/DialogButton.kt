/*
 * Describes a dialog button; isNotOutside treats every outside value except 1 as inside.
 */
package app.push.model

data class DialogButton(
    val key: String? = null,
    val value: String? = null,
    val type: Int? = null,
    val url: String? = null,
    val outside: Int? = null
) {
    fun isNotOutside(): Boolean = outside == null || outside != 1
}
