/*
 * Holds an optional card string with its check and editability flags.
 */
package app.dataset

data class IdentityCardDataset(
    val card: String?,
    val isNeedCheckCpf: Boolean,
    val isEditable: Boolean,
    val initialErrorText: String = "",
    val openField: Boolean = false
)
