package mapping

import app.payment.PaymentMethodUI
import app.payment2.PaymentMethod

/**
 * Copies field for field, except that paymentMethodId becomes id. Each card goes through
 * BankCardUI.toDto, which drops formattedMaskedPan and isSelected.
 */
internal fun PaymentMethodUI.toDto() = PaymentMethod(
    id = paymentMethodId,
    isActive = isActive,
    name = name,
    shortName = shortName,
    description = description,
    balance = balance,
    realBalanceString = realBalanceString,
    balanceString = balanceString,
    bonusString = bonusString,
    bonusPrompt = bonusPrompt,
    bonusSum = bonusSum,
    bonusDescription = bonusDescription,
    cardStatus = cardStatus,
    cards = cards.map {
        it.toDto()
    },
    isPersonal = isPersonal,
    isOwned = isOwned,
    isReplenishmentScreenSupported = isReplenishmentScreenSupported,
    debtor = debtor,
    type = type,
    isCheckCpfRequired = isCheckCpfRequired
)

/**
 * Inverse of toDto. Card display fields are rebuilt by BankCard.toModel, so a round trip
 * recomputes isSelected from cardStatus.
 */
internal fun PaymentMethod.toModel() = PaymentMethodUI(
    paymentMethodId = id,
    isActive = isActive,
    name = name,
    shortName = shortName,
    description = description,
    balance = balance,
    realBalanceString = realBalanceString,
    balanceString = balanceString,
    bonusString = bonusString,
    bonusPrompt = bonusPrompt,
    bonusSum = bonusSum,
    bonusDescription = bonusDescription,
    cardStatus = cardStatus,
    cards = cards.map {
        it.toModel()
    },
    isPersonal = isPersonal,
    isOwned = isOwned,
    isReplenishmentScreenSupported = isReplenishmentScreenSupported,
    debtor = debtor,
    type = type,
    isCheckCpfRequired = isCheckCpfRequired
)
