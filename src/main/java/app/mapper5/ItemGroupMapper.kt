/*
 * Maps a debt-info response to DebtInfo, or to null when the title is missing or any step throws.
 * Absent strings become empty, and buttons that map to null are dropped.
 */
package app.mapper5

import app.debt.DebtInfo
import app.dto2.DebtInfoResponseDto

fun DebtInfoResponseDto.toItemGroup(): DebtInfo? = try {
    DebtInfo(
        imageUrl = imageUrl.orEmpty(),
        title = title ?: throw IllegalArgumentException(),
        subTitle = subTitle.orEmpty(),
        subTitleLink = subTitleLink.orEmpty(),
        description = description.orEmpty(),
        buttons = buttons?.mapNotNull { it?.toOption() }.orEmpty()
    )
} catch (e: Exception) {
    null
}
