/*
 * Describes a set of profile fields that must be checked at a given point in the app, with
 * optional integer id lists tied to payment or tariff settings. Strings coming in are turned into
 * sealed singleton objects by fromValue and fromKey, and unmatched strings fall back to an Unknown
 * object instead of failing. hasUnfilledField answers whether any listed field still needs input.
 */
package app.profile2

data class MandatoryProfileFieldInfo(
    val placeOfCheck: PlaceOfCheck,
    val needShowIfFilled: Boolean,
    val title: String,
    val fields: List<Field>,
    val additionalSettings: List<AdditionalSettings>,
) {

    /**
     * Goes by each field's isFilled flag alone, ignoring isRequired, so an optional unfilled field
     * also gives true. For fields with isFilled [true, false] the second one matches and the
     * result is true. An empty list gives false.
     */
    fun hasUnfilledField(): Boolean {
        return fields.firstOrNull { !it.value.isFilled } != null
    }

    /**
     * Each place is a singleton carrying a lowercase snake_case string, and Unknown is the
     * fallback that fromValue returns for unmatched input.
     */
    sealed class PlaceOfCheck(val value: String) {

        data object AfterAuth: PlaceOfCheck("after_auth")
        data object AfterAuthSplash: PlaceOfCheck("after_auth_splash")
        data object AfterOrderCreate: PlaceOfCheck("after_order_create")
        data object BeforeBankCardAdd: PlaceOfCheck("before_bank_card_add")
        data object OnOrderCreate: PlaceOfCheck("on_order_create")
        data object Profile: PlaceOfCheck("profile")
        data object Unknown: PlaceOfCheck("")

        companion object {
            /**
             * Only the input is lowercased, which works because every value here is already
             * lowercase. So "AFTER_AUTH" gives AfterAuth, while "after-auth" matches no branch and
             * gives Unknown.
             */
            fun fromValue(string: String): PlaceOfCheck {
                return when(string.lowercase()) {
                    AfterAuth.value -> AfterAuth
                    AfterAuthSplash.value -> AfterAuthSplash
                    AfterOrderCreate.value -> AfterOrderCreate
                    BeforeBankCardAdd.value -> BeforeBankCardAdd
                    OnOrderCreate.value -> OnOrderCreate
                    Profile.value -> Profile
                    else -> Unknown
                }
            }
        }
    }

    data class Field(
        val code: FieldCode,
        val name: String,
        val value: FieldValue,
        val isRequired: Boolean,
        val isEditable: Boolean,
    ) {

        /**
         * Some keys are camelCase, which is why fromKey lowercases the keys as well as the input,
         * unlike fromValue.
         */
        sealed class FieldCode(val key: String) {

            data object Phone: FieldCode("phone")
            data object NameCode: FieldCode("name")
            data object SurnameCode: FieldCode("surname")
            data object PatronymicCode: FieldCode("patronymic")
            data object GenderCode: FieldCode("gender")
            data object IdentityCardCode: FieldCode("identityCard")
            data object BirthDateCode: FieldCode("birthDate")
            data object EmailCode: FieldCode("email")
            data object EmailSubscription: FieldCode("emailSubscription")
            data object PortraitPhotoIdCode: FieldCode("portraitPhotoId")
            data object IdentityCardPhotoIdCode: FieldCode("identityCardPhotoId")

            data object Unknown: FieldCode("")

            companion object {
                /**
                 * Matching ignores case because both the input and each key are lowercased. Keys
                 * such as "birthDate" are camelCase, so "BIRTHDATE" and "birthdate" both give
                 * BirthDateCode. Any unmatched string gives Unknown, so a new code without a branch here
                 * also parses as Unknown.
                 */
                fun fromKey(string: String): FieldCode {
                    val lowercase = string.lowercase()
                    return when(lowercase) {
                        Phone.key.lowercase() -> Phone
                        NameCode.key.lowercase() -> NameCode
                        SurnameCode.key.lowercase() -> SurnameCode
                        PatronymicCode.key.lowercase() -> PatronymicCode
                        GenderCode.key.lowercase() -> GenderCode
                        IdentityCardCode.key.lowercase() -> IdentityCardCode
                        BirthDateCode.key.lowercase() -> BirthDateCode
                        EmailCode.key.lowercase() -> EmailCode
                        EmailSubscription.key.lowercase() -> EmailSubscription
                        PortraitPhotoIdCode.key.lowercase() -> PortraitPhotoIdCode
                        IdentityCardPhotoIdCode.key.lowercase() -> IdentityCardPhotoIdCode
                        else -> Unknown
                    }
                }
            }
        }

        /**
         * Filled state is stored as its own flag rather than derived from data, so a field with
         * non-empty data can still count as unfilled in hasUnfilledField.
         */
        data class FieldValue(
            val data: String,
            val isFilled: Boolean,
        )
    }

    /**
     * Pairs one setting type with a list of integer ids.
     */
    data class AdditionalSettings(
        val type: SettingType,
        val idList: List<Int>
    ) {

        /**
         * Each type carries its snake_case string in value, and UnknownType is the fallback object
         * for this group.
         */
        sealed class SettingType(val value: String) {

            data object PaymentType: SettingType("payment_type")
            data object TariffType: SettingType("tariff_type")
            data object UnknownType: SettingType("")
        }
    }
}
