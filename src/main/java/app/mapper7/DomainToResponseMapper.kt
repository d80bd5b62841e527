/*
 * Converts the mandatory profile field domain model into its transfer object, and fills the domain
 * fields with values taken from a user profile. toResponse writes field codes as their key and the
 * place of check and setting types as their value strings, keeping list order. It does not copy
 * each field's value, so values set by withSettings never reach the transfer object. withSettings
 * is independent of toResponse and returns a new copy, leaving the receiver as it was.
 */
package app.mapper7

import app.model.MandatoryProfileFieldDto
import app.profile2.MandatoryProfileFieldInfo
import app.profile2.ProfileInfo

/**
 * Преобразует Domain MandatoryProfileFieldInfo в MandatoryProfileFieldDto
 */
fun MandatoryProfileFieldInfo.toResponse(): MandatoryProfileFieldDto {
    // Field and settings lists are mapped one to one, so the output has as many entries as the
    // domain model, in the same order.
    return MandatoryProfileFieldDto(
        placeOfCheck = placeOfCheck.value,
        needShowIfFilled = needShowIfFilled,
        title = title,
        fields = fields.map { field ->
            MandatoryProfileFieldDto.Field(
                code = field.code.key,
                name = field.name,
                isRequired = field.isRequired,
                isEditable = field.isEditable
            )
        },
        additionalSettings = additionalSettings.map { settings ->
            MandatoryProfileFieldDto.AdditionalSettings(
                type = settings.type.value,
                objectIds = settings.idList
            )
        }
    )
}

/**
 * Заполняет значения полей из настроек пользователя
 */
fun MandatoryProfileFieldInfo.withSettings(profile: ProfileInfo?): MandatoryProfileFieldInfo {
    if (profile == null) return this

    // The flag in each FieldValue is true when the profile string is not blank. Patronymic also
    // counts as filled when withoutPatronymic is set, so "" with withoutPatronymic true gives
    // FieldValue("", true). Gender uses sex, not sexName. Codes that match no branch keep their
    // old value.
    return this.copy(
        fields = this.fields.map { field ->
            when (field.code) {
                is MandatoryProfileFieldInfo.Field.FieldCode.NameCode ->
                    field.copy(value = MandatoryProfileFieldInfo.Field.FieldValue(profile.name, profile.name.isNotBlank()))

                is MandatoryProfileFieldInfo.Field.FieldCode.SurnameCode ->
                    field.copy(value = MandatoryProfileFieldInfo.Field.FieldValue(profile.surname, profile.surname.isNotBlank()))

                is MandatoryProfileFieldInfo.Field.FieldCode.PatronymicCode ->
                    field.copy(value = MandatoryProfileFieldInfo.Field.FieldValue(profile.patronymic, profile.patronymic.isNotBlank() || profile.withoutPatronymic))

                is MandatoryProfileFieldInfo.Field.FieldCode.GenderCode ->
                    field.copy(value = MandatoryProfileFieldInfo.Field.FieldValue(profile.sex, profile.sex.isNotBlank()))

                is MandatoryProfileFieldInfo.Field.FieldCode.IdentityCardCode ->
                    field.copy(value = MandatoryProfileFieldInfo.Field.FieldValue(profile.identityCard, profile.identityCard.isNotBlank()))

                is MandatoryProfileFieldInfo.Field.FieldCode.BirthDateCode ->
                    field.copy(value = MandatoryProfileFieldInfo.Field.FieldValue(profile.birth, profile.birth.isNotBlank()))

                is MandatoryProfileFieldInfo.Field.FieldCode.EmailCode ->
                    field.copy(value = MandatoryProfileFieldInfo.Field.FieldValue(profile.email, profile.email.isNotBlank()))

                is MandatoryProfileFieldInfo.Field.FieldCode.PortraitPhotoIdCode ->
                    field.copy(value = MandatoryProfileFieldInfo.Field.FieldValue(profile.portraitPhotoId, profile.portraitPhotoId.isNotBlank()))

                is MandatoryProfileFieldInfo.Field.FieldCode.IdentityCardPhotoIdCode ->
                    field.copy(value = MandatoryProfileFieldInfo.Field.FieldValue(profile.identityCardPhotoId, profile.identityCardPhotoId.isNotBlank()))

                else -> field
            }
        }
    )
}
