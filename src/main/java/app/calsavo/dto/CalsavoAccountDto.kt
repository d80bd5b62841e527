/*
 * Gson model of an account response built on BaseResponseDto; each field defaults to null when its
 * JSON key is absent.
 */
package app.calsavo.dto

import app.network.BaseResponseDto
import com.google.gson.annotations.SerializedName

/**
 * A missing flag stays null rather than false, and saldo is kept as text.
 */
data class CalsavoAccountDto(
    @SerializedName("Id")
    val id: String? = null,

    @SerializedName("IsPremium")
    val isPremium: Boolean? = null,

    @SerializedName("IsActive")
    val isActive: Boolean? = null,

    @SerializedName("Promotion")
    val promotion: String? = null,

    @SerializedName("Saldo")
    val saldo: String? = null,

    @SerializedName("AccountVersionText")
    val accountVersionText: String? = null,

    @SerializedName("AccountStatusText")
    val accountStatusText: String? = null
) : BaseResponseDto()
