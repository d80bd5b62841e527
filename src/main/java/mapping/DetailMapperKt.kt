/*
 * Converts payment methods between the UI model and the payment2 type, copying fields one to one.
 * The only renamed field is the identifier (paymentMethodId to id), and nested cards go through
 * the card mappers in ItemMapperKt.
 */
package mapping

import app.payment.PaymentMethodUI
import app.payment2.PaymentMethod

/**
 * The card list is mapped element by element, so order is kept and an empty list stays empty.
 */
internal fun PaymentMethodUI.toDto() = PaymentMethod(
    id = paymentMethodId,
    active = active,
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
        // Card mapper drops the display-only fields formattedMaskedPan and isSelected.
        it.toDto()
    },
    personal = personal,
    owned = owned,
    replenishmentScreenSupported = replenishmentScreenSupported,
    debtor = debtor,
    type = type,
    checkCpfRequired = checkCpfRequired
)

/**
 * Reverse direction: id becomes paymentMethodId again.
 */
internal fun PaymentMethod.toModel() = PaymentMethodUI(
    paymentMethodId = id,
    active = active,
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
        // Each card gains its derived formattedMaskedPan and isSelected values here.
        it.toModel()
    },
    personal = personal,
    owned = owned,
    replenishmentScreenSupported = replenishmentScreenSupported,
    debtor = debtor,
    type = type,
    checkCpfRequired = checkCpfRequired
)
