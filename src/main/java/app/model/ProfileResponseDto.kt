/*
 * Gson-mapped user profile: name parts, birth, email and subscription, identity card, sex and
 * photo ids, plus four screen flags that never reach JSON. The serialized properties are vars, so
 * a loaded profile can be edited in place and sent back.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ProfileResponseDto(
    @SerializedName("Surname") var surname: String? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Patronymic") var patronymic: String? = null,
    @SerializedName("WithoutPatronymic") var withoutPatronymic: Boolean? = null,
    @SerializedName("Birth") var birth: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("EmailSubscription") var emailSubscription: Int? = null,
    @SerializedName("IdentityCard") var identityCard: String? = null,
    @SerializedName("Sex") var sex: String? = null,
    @SerializedName("SexName") var sexName: String? = null,
    @SerializedName("EmergencyScreen") var emergencyScreen: Boolean? = null,
    @SerializedName("PortraitPhotoId") var portraitPhotoId: String? = null,
    @SerializedName("IdentityCardPhotoId") var identityCardPhotoId: String? = null,
    @Transient val hideSurname: Boolean? = null,
    @Transient val hidePatronymic: Boolean? = null,
    @Transient val showDeleteProfileButton: Boolean? = null,
    @Transient val fromHello: Boolean? = null
)
