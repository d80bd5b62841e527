/*
 * Describes one payment method: a nullable id, names, balance both as a Double and as preformatted
 * strings, bonus texts, the attached bank cards, and flags such as personal, owned,
 * replenishmentScreenSupported and checkCpfRequired.
 */
package app.payment2

data class PaymentMethod(
    val id: Int?,
    val active: Boolean,
    val name: String,
    val shortName: String,
    val description: String,
    val balance: Double,
    val realBalanceString: String,
    val balanceString: String,
    val bonusString: String,
    val bonusPrompt: String,
    val bonusSum: String,
    val bonusDescription: String,
    val cardStatus: String,
    val cards: List<BankCard>,
    val personal: Boolean,
    val owned: Boolean,
    val replenishmentScreenSupported: Boolean,
    val debtor: String,
    val type: String,
    val checkCpfRequired: Boolean,
)
