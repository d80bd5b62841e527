/*
 * Converts the mandatory profile field transfer object into the domain model, putting a default in
 * place of each null.
 */
package app.mapper7

import app.model.MandatoryProfileFieldDto
import app.profile2.MandatoryProfileFieldInfo

/**
 * Преобразует MandatoryProfileFieldDto в Domain MandatoryProfileFieldInfo
 */
fun MandatoryProfileFieldDto.toDomain(): MandatoryProfileFieldInfo {
    // A null place of check is passed to fromValue as "".
    val placeOfCheckValue = MandatoryProfileFieldInfo.PlaceOfCheck.fromValue(
        this.placeOfCheck ?: ""
    )

    // needShowIfFilled defaults to true, isRequired to false, and isEditable is true only for an
    // explicit true. Every field starts as FieldValue("", false) until withSettings fills it. Null
    // field or settings lists become empty lists.
    return MandatoryProfileFieldInfo(
        placeOfCheck = placeOfCheckValue,
        needShowIfFilled = this.needShowIfFilled ?: true,
        title = this.title ?: "",
        fields = this.fields?.map { field ->
            MandatoryProfileFieldInfo.Field(
                code = MandatoryProfileFieldInfo.Field.FieldCode.fromKey(field.code ?: ""),
                name = field.name ?: "",
                value = MandatoryProfileFieldInfo.Field.FieldValue("", false),
                isRequired = field.isRequired ?: false,
                isEditable = field.isEditable == true
            )
        } ?: emptyList(),
        additionalSettings = this.additionalSettings?.map { settings ->
            val type = when (settings.type?.lowercase()) {
                // The type is lowercased before it is compared with each setting type's value. A
                // null type or any unmatched string becomes UnknownType.
                MandatoryProfileFieldInfo.AdditionalSettings.SettingType.TariffType.value ->
                    MandatoryProfileFieldInfo.AdditionalSettings.SettingType.TariffType

                MandatoryProfileFieldInfo.AdditionalSettings.SettingType.PaymentType.value ->
                    MandatoryProfileFieldInfo.AdditionalSettings.SettingType.PaymentType

                else -> MandatoryProfileFieldInfo.AdditionalSettings.SettingType.UnknownType
            }

            // A null objectIds becomes an empty list.
            MandatoryProfileFieldInfo.AdditionalSettings(
                type = type,
                idList = settings.objectIds ?: emptyList()
            )
        } ?: emptyList()
    )
}
