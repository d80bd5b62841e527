/*
 * Holds one parsed server response that mixes app settings (links, map, menu, chat, analytics,
 * splash), the signed-in user's profile and authorization values. Gson fills each annotated field
 * from the JSON key named in its @SerializedName through reflection, so a key missing from the
 * response leaves the field at its initializer, which is null for most fields. Most properties are
 * val and only change through that reflective write. The var ones, syncTime among them, can be
 * rewritten by app code after parsing. The one computed member turns the raw mandatory-field DTOs
 * into domain objects each time it is read.
 */
package app.config2

import app.address.model.RouteAddress
import app.calsavo.dto.CalsavoAccountDto
import app.mapper7.toDomain
import app.model.MandatoryProfileFieldDto
import app.network.KeyValuePair
import app.profile2.MandatoryProfileFieldInfo
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.AlertLevels
import com.priravik.priravik.struct.AnalyticsSettings
import com.priravik.priravik.struct.CustomSplashSettings
import com.priravik.priravik.struct.ServerCredentials
import com.priravik.priravik.struct.TileSourceInfo
import geodata.CityDto

/**
 * Every property has an initializer, so Kotlin gives the class a no-argument constructor. Gson
 * calls it before writing fields, which is why the initial values survive for absent keys.
 */
class AppConfig {

    /**
     * Declared var, so the socket credentials can be replaced on an existing config without
     * parsing a new one.
     */
    @SerializedName("SocketToolkit")
    var socketToolkit: ServerCredentials? = null

    @SerializedName("AlertLevels")
    val alertLevels: AlertLevels? = null

    @SerializedName("ServiceRulesUrl")
    var serviceRulesUrl: String? = null

    @SerializedName("PrivacyPolicyUrl")
    var privacyPolicyUrl: String? = null

    @SerializedName("AboutApplicationLinks")
    val aboutApplicationLinks: List<AboutApplicationLink>? = null

    @SerializedName("CustomSplashSettings")
    val customSplashSettings: CustomSplashSettings? = null

    @SerializedName("GarantUrl")
    val garantUrl: String? = null

    @SerializedName("AnalyticsSettings")
    val analyticsSettings: AnalyticsSettings? = null

    @SerializedName("MandatoryProfileFields")
    val mandatoryProfileFields: List<MandatoryProfileFieldDto>? = null

    val mandatoryProfileFieldList: List<MandatoryProfileFieldInfo>
        get() = mandatoryProfileFields?.map {
            it.toDomain()
        } ?: listOf()

    @SerializedName("ImageResources")
    val imageResources: ImageResources? = null

    @SerializedName("Interface")
    val interfaceSettings: Interface? = null

    @SerializedName("Map")
    val map: MapFlags? = null

    @SerializedName("Menu")
    val menu: HelloMenu? = null

    @SerializedName("CalsavoAccount")
    val calsavoAccount: CalsavoAccountDto? = null

    @SerializedName("Flags")
    val flags: LoginResponseFlags? = null

    @SerializedName("Host")
    val host: String? = null

    @SerializedName("LegalEntityText")
    val legalEntityText: String? = null

    @SerializedName("ABTests")
    val abTests: String? = null

    @SerializedName("ChatSettings")
    val chatSettings: LoginChatSettings? = null

    /**
     * Not part of the server response; set locally.
     */
    var syncTime: Long = 0

    @SerializedName("AuthKey")
    val authKey: String? = null

    @SerializedName("AuthCode")
    val authCode: Int? = null

    @SerializedName("Message")
    val message: String? = null

    @SerializedName("Currency")
    val currency: String? = null

    @SerializedName("UpdateUrl")
    val updateUrl: String? = null

    @SerializedName("AuthorizePlace")
    val authorizePlace: CityDto? = null

    @SerializedName("SuggestedCity")
    val suggestedCity: CityDto? = null

    @SerializedName("SuggestedLocation")
    val suggestedLocation: RouteAddress? = null

    @SerializedName("CallCenterNumber")
    val callCenterNumber: String? = null

    @SerializedName("CallCenterNumberText")
    val callCenterNumberText: String? = null

    /**
     * Declared as a MutableList, so holders of this config may change the negative review options
     * in place. The same holds for the positive ones below.
     */
    @SerializedName("ReviewNegative")
    val reviewNegative: MutableList<KeyValuePair>? = null

    @SerializedName("ReviewPositive")
    val reviewPositive: MutableList<KeyValuePair>? = null

    @SerializedName("HolidayImage")
    val holidayImage: String? = null

    /**
     * Unlike the other profile fields, name is a var and can be overwritten locally after parsing.
     */
    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Surname")
    val surname: String? = null

    @SerializedName("Patronymic")
    val patronymic: String? = null

    @SerializedName("WithoutPatronymic")
    val withoutPatronymic: Boolean? = null

    @SerializedName("Birth")
    val birth: String? = null

    @SerializedName("Email")
    val email: String? = null

    @SerializedName("IdentityCard")
    val identityCard: String? = null

    @SerializedName("PortraitPhotoId")
    val portraitPhotoId: String? = null

    @SerializedName("IdentityCardPhotoId")
    val identityCardPhotoId: String? = null

    @SerializedName("TileSourceInfo")
    val tileSourceInfo: TileSourceInfo? = null

    @SerializedName("TimeZoneName")
    val timeZoneName: String? = null

    @SerializedName("MinPreOrderTime")
    val minPreOrderTime: Int? = null

    /**
     * Reads false, not null, when the response has no Success key. Only an explicit null in the
     * JSON makes it null.
     */
    @SerializedName("Success")
    val success: Boolean? = false

    /**
     * Reads 0L when the key is absent. As with success, only an explicit JSON null yields null.
     */
    @SerializedName("ServerTimeStamp")
    val serverTimeStamp: Long? = 0L

    @SerializedName("ImmediateUpdate")
    val immediateUpdate: Boolean? = success

    @SerializedName("PhoneId")
    val phoneId: Long? = serverTimeStamp

    @SerializedName("Phone")
    val phone: String? = null

    @SerializedName("UserId")
    val userId: Int? = null

    @SerializedName("ClientId")
    val clientId: Int? = null

    @SerializedName("Domain")
    val domain: String? = null

    @SerializedName("SharedIntercityEnabled")
    val sharedIntercityEnabled: Boolean? = null

    /**
     * An action the server still waits for; cleared when a stored hello is applied again.
     */
    @SerializedName("PendingAction")
    var pendingAction: String? = null

    /**
     * The server's counts for the menu; with none, no count is shown.
     */
    @SerializedName("Counters")
    val counters: Counters? = null

    /**
     * The text shown when the city takes no orders from this account.
     */
    @SerializedName("DeniedCreateOrderMessage")
    val deniedMessage: String? = null

    /**
     * An empty companion, so members or extension functions can be declared on
     * AppConfig.Companion.
     */
    companion object
}
