/*
 * Response wrapper for top-up methods; methods is null when the key is missing.
 */
package app.calsavo.dto

import app.network.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class CalsavoTopUpMethodsListDto(
    @SerializedName("Methods")
    val methods: List<CalsavoTopUpMethodDto>? = null
) : BaseResponseDto()
