package mapping2

import app.dto4.BankCardDto
import app.payment2.BankCard

/**
 * Maps DTO object to domain model
 *
 * @receiver  BankCardDto
 * @return    BankCard
 */
internal fun BankCardDto.toCard(): BankCard {
    // bindingId passes through unchanged. The other nulls become empty strings or false.
    return BankCard(
        bindingId,
        name ?: "",
        cardStatus ?: "",
        canDelete ?: false,
        maskedPan ?: ""
    )
}

/**
 * Maps domain model to DTO object
 *
 * @receiver  BankCard
 * @return    BankCardDto
 */
internal fun BankCard.toCardDto(): BankCardDto {
    // Defaults applied by toCard stay in the DTO, so original nulls come back as empty strings or
    // false.
    return BankCardDto(
        bindingId = bindingId,
        name = name,
        cardStatus = cardStatus,
        canDelete = canDelete,
        maskedPan = maskedPan
    )
}
