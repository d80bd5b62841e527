package mapping2

import app.dto4.AccountDto
import app.payment2.PaymentMethod

/**
 * Maps DTO object to domain model
 *
 * @receiver  AccountDto
 * @return    PaymentMethod
 */
internal fun AccountDto.toAccount(): PaymentMethod {
    // owned is true only when the id is non-zero and the DTO flag is true.
    return PaymentMethod(
        accountId, active ?: false,
        name ?: "", shortName ?: "",
        description ?: "",
        balance ?: 0.0, realBalanceString ?: "", balanceString ?: "",
        bonusString ?: "", bonusPrompt ?: "", bonusSum ?: "",
        bonusesExpiredIn ?: "", cardStatus ?: "",
        bankCards?.map { it.toCard() } ?: emptyList(),
        isCurrent ?: false, accountId != 0 && owned == true,
        replenishmentScreenSupported ?: false,
        debtor ?: "",
        // Without an explicit type it is derived from the id and the active cards
        type ?: when {
            // id 0 means cash. Otherwise any card with status "ACTIVE" makes it a card, and
            // anything else is an account.
            accountId == 0 -> "Cash"
            bankCards?.firstOrNull { it.cardStatus == "ACTIVE" } != null -> "Card"
            else -> "Account"
        },
        checkCpfRequired ?: false
    )
}

/**
 * Maps domain model to DTO object
 *
 * @receiver  PaymentMethod
 * @return    AccountDto
 */
internal fun PaymentMethod.toAccountDto(): AccountDto {
    // The type and owned flag written back are the derived values, so mapping a DTO and back need
    // not reproduce its original fields.
    return AccountDto(
        id, type, active,
        name, shortName, description,
        balance, realBalanceString,
        balanceString, bonusString,
        bonusPrompt, bonusSum,
        bonusDescription, cardStatus,
        cards.map { it.toCardDto() },
        personal, owned,
        replenishmentScreenSupported,
        debtor, checkCpfRequired
    )
}
