/*
 * Gson-mapped debt info payload: image, title, subtitle with its link, description and a list of
 * button entries. All of them are nullable and default to null.
 */
package app.dto2

import app.network.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class DebtInfoResponseDto(
    @SerializedName("ImageUrl")
    val imageUrl: String? = null,
    @SerializedName("Title")
    val title: String? = null,
    @SerializedName("Subtitle")
    val subTitle: String? = null,
    @SerializedName("SubtitleLink")
    val subTitleLink: String? = null,
    @SerializedName("Description")
    val description: String? = null,
    @SerializedName("Buttons")
    val buttons: List<DebtInfoButtonResponseDto>? = null
) : BaseResponseDto()
