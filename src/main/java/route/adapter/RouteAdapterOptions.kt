/*
 * Carries the settings RouteAdapter passes unchanged to every row bind; every field has a default,
 * so RouteAdapterOptions() gives drag-and-drop and comments enabled.
 */
package route.adapter

import app.dto6.AllowedChangesResponse
import com.priravik.priravik.struct.DeliveryInfo

data class RouteAdapterOptions(
    val placeId: Int? = null,
    val allowedChangesResponse: AllowedChangesResponse? = null,
    val deliveryInfo: DeliveryInfo? = null,
    val createOrder: Boolean = false,
    val useDragAndDrop: Boolean = true,
    val canDragFirstAndEmptyPoints: Boolean = false,
    val enableCommentByDefault: Boolean = true,
    val alwaysShowPointCity: Boolean = false,
)
