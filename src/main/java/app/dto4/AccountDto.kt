package app.dto4

import T4.c_2

/**
 * Not a data class, so equality is by reference and there is no copy().
 */
class AccountDto (
    @c_2("ID")
    var accountId: Int? = null,
    @c_2("Type")
    val type: String? = null,
    @c_2("Active")
    var active: Boolean? = false,
    @c_2("Name")
    val name: String? = null,
    @c_2("ShortName")
    val shortName: String? = null,
    @c_2("Description")
    val description: String? = null,
    @c_2("Balance")
    val balance: Double? = null,
    @c_2("RealBalanceString")
    val realBalanceString: String? = null,
    @c_2("BalanceString")
    val balanceString: String? = null,
    @c_2("BonusString")
    val bonusString: String? = null,
    @c_2("BonusPrompt")
    val bonusPrompt: String? = null,
    @c_2("BonusSum")
    val bonusSum: String? = null,
    @c_2("BonusesExpiredIn")
    var bonusesExpiredIn: String? = null,
    @c_2("CardStatus")
    val cardStatus: String? = null,
    @c_2("BankCards")
    val bankCards: List<BankCardDto>? = null,
    @c_2("IsCurrent")
    val isCurrent: Boolean? = null,
    @c_2("Owned")
    val owned: Boolean? = null,
    @c_2("ReplenishmentScreenSupported")
    val replenishmentScreenSupported: Boolean? = null,
    @c_2("Debtor")
    val debtor: String? = null,
    @c_2("CheckCpfRequired")
    val checkCpfRequired: Boolean? = null
)
