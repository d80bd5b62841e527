/*
 * Read-only warning texts from the keys ButtonName, DetailsHeader and DetailsContent, each null
 * when absent.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class CalculationWarningDto(
        @SerializedName("ButtonName")
        val buttonName: String? = null,

        @SerializedName("DetailsHeader")
        val detailsHeader: String? = null,

        @SerializedName("DetailsContent")
        val detailsContent: String? = null,
)
