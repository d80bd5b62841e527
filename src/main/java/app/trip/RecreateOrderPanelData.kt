/*
 * Holds the values for recreating an order: a repeat flag plus details that may each be null.
 */
package app.trip

import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option

internal data class RecreateOrderPanelData(
    val repeat: Boolean,
    val comment: String?,
    val otherPhone: String?,
    val optionsList: List<Option>?,
    val deliveryInfo: DeliveryInfo?
)
