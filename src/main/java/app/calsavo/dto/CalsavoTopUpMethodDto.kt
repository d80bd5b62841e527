/*
 * Gson model of one top-up method: a code, a name and a nullable list of method types.
 */
package app.calsavo.dto

import com.google.gson.annotations.SerializedName

data class CalsavoTopUpMethodDto(
    @SerializedName("Code")
    val code: String? = null,
    
    @SerializedName("Name")
    val name: String? = null,
    
    @SerializedName("Types")
    val types: List<CalsavoTopUpMethodTypeDto>? = null
)
