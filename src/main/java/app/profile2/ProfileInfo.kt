/*
 * Carries a user's profile fields and display flags as one immutable value, with an all-blank,
 * all-false instance available as a default.
 */
package app.profile2

data class ProfileInfo(
        val name: String,
        val surname: String,
        val patronymic: String,
        val birth: String,
        val email: String,
        val isEmailSubscriptionEnabled: Boolean,
        val identityCard: String,
        val isIdentityCardEnabled: Boolean,
        val sex: String,
        val sexName: String,
        val isEmergencyScreenEnabled: Boolean,
        val portraitPhotoId: String,
        val identityCardPhotoId: String,
        val hideSurname: Boolean,
        val hidePatronymic: Boolean,
        val withoutPatronymic: Boolean,
        val showDeleteProfileButton: Boolean,
        val fromHello: Boolean
) {
    companion object {
        /**
         * This is a getter, so each access builds a new instance. Every string is empty and every
         * flag is false, so callers can compare against it by value or start from it with copy().
         */
        val empty: ProfileInfo
            get() = ProfileInfo(
                "",
                "",
                "",
                "",
                "",
                false,
                "",
                false,
                "",
                "",
                false,
                "",
                "",
                false,
                false,
                false,
                false,
                false
            )
    }
}
