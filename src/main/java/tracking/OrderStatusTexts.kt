package tracking

import app.dto6.OrderStatus
import com.priravik.priravik.struct.TripBase

// The tracking presenter's names for OrderStatus values that stand as properties.

internal fun OrderStatus.isAuctionInProgress(): Boolean = auctionInProgress

internal fun OrderStatus.getTariffText(): String? = tariffText

internal fun OrderStatus.getCarNumber(): String? = carNumber

internal fun OrderStatus.getSetPhoneOrEmpty(): String = driverPhone.orEmpty()

// The driver-wait statuses, as the live notification tells them apart.
internal val TripBase.isDriverWaiting: Boolean
    get() = (this as? OrderStatus)?.statusCode in setOf("DRIVER_WAIT", "DRIVER_WAIT_RE", "DRIVER_WAIT_ARE")
