/*
 * The franchise banner link and the ids of the cities it applies to, as parsed by Gson.
 */
package franchise.banner

import com.google.gson.annotations.SerializedName

internal data class FranchiseBannerShowData(
    @SerializedName("link")
    val link: String,

    @SerializedName("cities")
    val cities: List<Int>
)
