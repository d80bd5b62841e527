/*
 * Holds menu items, a header notification and an integer intercity switch, all read as optional
 * JSON fields.
 */
package app.config2

import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.LinkItem

data class HelloMenu(
    @SerializedName("Items")
    val linkItems: List<LinkItem>? = null,
    @SerializedName("HeaderNotification")
    val headerNotification: HeaderNotification? = null,
    @SerializedName("IsSharedIntercityEnabled")
    private val isSharedIntercityEnabled: Int? = null
) {
    /**
     * Only the value 1 counts as enabled; null, 0 or any other number gives false.
     */
    fun isSharedIntercityEnabled(): Boolean {
        return isSharedIntercityEnabled != null && isSharedIntercityEnabled == 1
    }
}
