/*
 * One debt record: id, creation date, route points and amount text.
 */
package app.debt

import app.route.RoutePoint

data class DebtDetailsItem(
    val id: Long,
    val creationDate: String,
    val addresses: List<RoutePoint>,
    val debtAmount: String,
)
