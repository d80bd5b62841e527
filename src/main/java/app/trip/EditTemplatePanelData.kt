/*
 * Holds the values an edit template panel is filled with; every field may be null.
 */
package app.trip

import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option

internal data class EditTemplatePanelData(
    val name: String?,
    val comment: String?,
    val otherPhone: String?,
    val optionsList: List<Option>?,
    val deliveryInfo: DeliveryInfo?
)
