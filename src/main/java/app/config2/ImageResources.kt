/*
 * Holds optional image URLs for several screens, read from JSON, where the feedback URL also
 * accepts an alternate key; the companion maps a two-case sealed type to drawable resource ids.
 */
package app.config2

import com.google.gson.annotations.SerializedName
import res.R.drawable as DrawableRes

data class ImageResources(
    @SerializedName("CreateOrderMascotUrl") val createOrderMascotUrl: String? = null,
    @SerializedName("OrdersEmptyUrl") val ordersEmptyUrl: String? = null,
    @SerializedName("FavoritesEmptyUrl") val favoritesEmptyUrl: String? = null,
    @SerializedName(value = "FeedbackEmptyUrl", alternate = ["FeedbackEmtpyUrl"]) val feedbackEmptyUrl: String? = null,
    @SerializedName("NotificationsEmptyUrl") val notificationsEmptyUrl: String? = null
) {
    companion object ImageResourcesMapper {
        /**
         * The when is exhaustive over the sealed interface, so adding a new type without a branch
         * stops compilation.
         */
        fun mapTypeToResource(type: ImageResourceType): Int {
            return when (type) {
                ImageResourceTypeStandard -> DrawableRes.imageStandard
                ImageResourceTypeSpecial -> DrawableRes.imageSpecial
            }
        }

        sealed interface ImageResourceType

        object ImageResourceTypeStandard : ImageResourceType

        object ImageResourceTypeSpecial : ImageResourceType
    }
}
