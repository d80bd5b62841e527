package app.inputfield

import app.profile2.MandatoryProfileFieldInfo
import profile.RequiredProfileFieldUI

/**
 * Turns the mandatory-profile check from the server into what the required-profile screen shows.
 */
object ProfileFieldMapper {

    /**
     * Back is offered only when no required field is left unfilled. A filled field is shown again
     * only when the check asks for it.
     */
    fun map(info: MandatoryProfileFieldInfo): RequiredProfileInfo = RequiredProfileInfo(
        showBackButton = info.fields.none { it.isRequired && !it.value.isFilled },
        placeOfCheck = info.placeOfCheck.value,
        title = info.title,
        fields = info.fields.map { field ->
            RequiredProfileFieldUI(
                code = map(field.code),
                name = field.name,
                value = field.value.data,
                isRequired = field.isRequired,
                isEditable = field.isEditable,
                wasEdited = false,
                canShow = info.needShowIfFilled || !field.value.isFilled
            )
        }
    )

    /**
     * Codes are matched by their key; one the screen does not know gives Unknown.
     */
    fun map(code: MandatoryProfileFieldInfo.Field.FieldCode): RequiredProfileFieldUI.FieldCode =
        listOf(
            RequiredProfileFieldUI.FieldCode.Name,
            RequiredProfileFieldUI.FieldCode.Surname,
            RequiredProfileFieldUI.FieldCode.Patronymic,
            RequiredProfileFieldUI.FieldCode.Birth,
            RequiredProfileFieldUI.FieldCode.Email,
            RequiredProfileFieldUI.FieldCode.Phone,
            RequiredProfileFieldUI.FieldCode.Gender,
            RequiredProfileFieldUI.FieldCode.IdentityCard,
            RequiredProfileFieldUI.FieldCode.PortraitPhotoId,
            RequiredProfileFieldUI.FieldCode.IdentityCardPhotoId,
        ).firstOrNull { it.key == code.key } ?: RequiredProfileFieldUI.FieldCode.Unknown
}
