/*
 * Maps bank cards between UI and payment2 forms.
 */
package mapping

import androidx.core.text.BidiFormatter
import app.payment.BankCardUI
import app.payment2.BankCard

internal fun BankCardUI.toDto() = BankCard(
    bindingId = bindingId,
    name = name,
    cardStatus = cardStatus,
    canDelete = canDelete,
    maskedPan = maskedPan
)

/**
 * The UI form adds two values. formattedMaskedPan is maskedPan wrapped for correct direction in
 * right-to-left text. isSelected is true only when cardStatus is exactly "ACTIVE", so null or
 * other spellings give false.
 */
internal fun BankCard.toModel() = BankCardUI(
    bindingId = bindingId,
    name = name,
    cardStatus = cardStatus,
    canDelete = canDelete,
    maskedPan = maskedPan,
    formattedMaskedPan = BidiFormatter.getInstance().unicodeWrap(maskedPan),
    isSelected = "ACTIVE" == cardStatus
)
