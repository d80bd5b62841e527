package tracking

import app.dto6.OrderStatus

// The tracking presenter's names for OrderStatus values that stand as properties.

internal fun OrderStatus.isAuctionInProgress(): Boolean = auctionInProgress

internal fun OrderStatus.getTariffText(): String? = tariffText

internal fun OrderStatus.getCarNumber(): String? = carNumber

internal fun OrderStatus.getSetPhoneOrEmpty(): String = driverPhone.orEmpty()
