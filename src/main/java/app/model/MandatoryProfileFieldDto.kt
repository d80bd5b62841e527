/*
 * Gson-mapped description of a mandatory profile check: where it applies, a title, whether to show
 * it when already filled, per-field flags and extra settings holding integer object ids. Every
 * property is nullable with a null default, so a missing JSON key stays null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class MandatoryProfileFieldDto(
    @SerializedName("PlaceOfCheck") val placeOfCheck: String? = null,
    @SerializedName("NeedShowIfFilled") val needShowIfFilled: Boolean? = null,
    @SerializedName("Title") val title: String? = null,
    @SerializedName("Fields") val fields: List<Field>? = null,
    @SerializedName("AdditionalSettings") val additionalSettings: List<AdditionalSettings>? = null
) {
    /**
     * Pairs a field code and name with required and editable flags; a null flag means the JSON
     * left it out, not false.
     */
    data class Field(
        @SerializedName("Code") val code: String? = null,
        @SerializedName("Name") val name: String? = null,
        @SerializedName("IsRequired") val isRequired: Boolean? = null,
        @SerializedName("IsEditable") val isEditable: Boolean? = null
    )

    data class AdditionalSettings(
        @SerializedName("Type") val type: String? = null,
        @SerializedName("ObjectIds") val objectIds: List<Int>? = null,
    )
}
