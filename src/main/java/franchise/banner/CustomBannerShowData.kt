/*
 * Banner content that Gson reads from a remote parameter. The capitalised JSON keys map onto these
 * properties. Every field is optional and defaults to null, so a partial JSON object still parses.
 */
package franchise.banner

import com.google.gson.annotations.SerializedName

data class CustomBannerShowData(

    @SerializedName(value = "Title")
    val title: String? = null,

    @SerializedName(value = "Subtitle")
    val subtitle: String? = null,

    @SerializedName(value = "Link")
    val link: String? = null,

    @SerializedName(value = "Inside")
    val inside: Int? = null,

    @SerializedName(value = "CanClosed")
    val canClosed: Int? = null,

    @SerializedName(value = "IconUrl")
    val iconUrl: String? = null,

    @SerializedName(value = "Platform")
    val platform: String? = null
)
