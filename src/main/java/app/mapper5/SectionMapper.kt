/*
 * Builds a DebtDetailsItem from an order, or returns null if the id is absent, the date or sum is
 * null or blank, or the points list is null or empty.
 */
package app.mapper5

import app.address.mapper.toRoutePoint
import app.debt.DebtDetailsItem
import app.dto2.OrderWithDebtResponseDto

fun OrderWithDebtResponseDto.toSection(): DebtDetailsItem? {
    val id: Long = this.orderId ?: return null
    val start: String = this.dateCreate.takeIf { !it.isNullOrBlank() } ?: return null
    val dtoPoints = this.addresses?.points
    if (dtoPoints.isNullOrEmpty()) return null
    val total: String = this.sumDebtor.takeIf { !it.isNullOrBlank() } ?: return null
    // Points whose toRoutePoint result is null are dropped, so the item can hold fewer addresses
    // than the response did, possibly none.
    val points = dtoPoints.mapNotNull { it?.toRoutePoint() }

    return DebtDetailsItem(
        id = id,
        creationDate = start,
        addresses = points,
        debtAmount = total,
    )

}
