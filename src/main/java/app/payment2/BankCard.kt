/*
 * Holds one bank card: nullable binding id, name, status, masked number and whether it can be
 * deleted.
 */
package app.payment2

data class BankCard(
    val bindingId: Long?,
    val name: String,
    val cardStatus: String,
    val canDelete: Boolean,
    val maskedPan: String,
)
