/*
 * Holds one account as read from JSON by Gson, each property bound to a capitalized key through
 * @SerializedName; the balance arrives both as a number and as ready-made strings, and linked
 * cards nest as BankCardDto items.
 */
package app.dto4

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor and keys absent
 * from the JSON keep these values. Active falls back to false rather than null. Equality is by
 * identity.
 */
class AccountDto (
    @SerializedName("ID")
    var accountId: Int? = null,
    @SerializedName("Type")
    val type: String? = null,
    @SerializedName("Active")
    var active: Boolean? = false,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("ShortName")
    val shortName: String? = null,
    @SerializedName("Description")
    val description: String? = null,
    @SerializedName("Balance")
    val balance: Double? = null,
    @SerializedName("RealBalanceString")
    val realBalanceString: String? = null,
    @SerializedName("BalanceString")
    val balanceString: String? = null,
    @SerializedName("BonusString")
    val bonusString: String? = null,
    @SerializedName("BonusPrompt")
    val bonusPrompt: String? = null,
    @SerializedName("BonusSum")
    val bonusSum: String? = null,
    @SerializedName("BonusesExpiredIn")
    var bonusesExpiredIn: String? = null,
    @SerializedName("CardStatus")
    val cardStatus: String? = null,
    @SerializedName("BankCards")
    val bankCards: List<BankCardDto>? = null,
    @SerializedName("IsCurrent")
    val isCurrent: Boolean? = null,
    @SerializedName("Owned")
    val owned: Boolean? = null,
    @SerializedName("ReplenishmentScreenSupported")
    val replenishmentScreenSupported: Boolean? = null,
    @SerializedName("Debtor")
    val debtor: String? = null,
    @SerializedName("CheckCpfRequired")
    val checkCpfRequired: Boolean? = null
)
