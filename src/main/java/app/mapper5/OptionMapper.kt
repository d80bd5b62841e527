/*
 * Maps a button response to DebtInfoButton, or to null when the name is null or blank. isPositive
 * is true only for type 0, so a null or other type gives false.
 */
package app.mapper5

import app.debt.DebtInfoButton
import app.dto2.DebtInfoButtonResponseDto

fun DebtInfoButtonResponseDto.toOption(): DebtInfoButton? = try {
    if (name.isNullOrBlank()) throw IllegalArgumentException()
    DebtInfoButton(
        name = name.orEmpty(),
        isPositive = type == 0,
        link = link.orEmpty(),
        code = buttonCode.orEmpty(),
        messageAfterButton = messageAfterButton.orEmpty()
    )
} catch (e: Exception) {
    null
}
