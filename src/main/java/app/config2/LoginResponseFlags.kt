/*
 * Carries the feature and UI flags returned with a login response. Gson fills it from JSON through
 * the SerializedName keys, and it passes between Android components as a Parcelable. writeToParcel
 * flattens every property into a run of ints in declaration order. The private Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so both sides share one positional
 * layout with no field names or version marker. Adding, removing or reordering a property
 * therefore requires the same change in both methods.
 */
package app.config2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Параметры, полученные в ответ на авторизацию
 * */
data class LoginResponseFlags(

        @SerializedName("EmailSubscription")
        val emailSubscription: Int? = null,
        @SerializedName("OpenSearchSourcePoint")
        val openSearchSourcePoint: Boolean = false,
        @SerializedName("Order4OtherPhones")
        val order4OtherPhones: Boolean = false,
        @SerializedName("NeedOpenTripsTab")
        val needOpenTripsTab: Int = 0,
        @SerializedName("EnablePromo")
        val enablePromo: Int = 0,
        @SerializedName("EnableUseNewPremiumProgram")
        val enableUseNewPremiumProgram: Int = 0,
        @SerializedName("CenterMapToAddress")
        val centerMapToAddress: Boolean = false,
        @SerializedName("EntranceRequired")
        val entranceRequired: Boolean = false,
        @SerializedName("CardBindingAllowed")
        val cardBindingAllowed: Boolean = false,
        @SerializedName("HidePatronymic")
        val hidePatronymic: Int = 0,
        @SerializedName("HideSurname")
        val hideSurname: Int = 0,
        @SerializedName("AskBrariTix")
        val askBrariTix: Boolean = false,
        @SerializedName("SosEnabled")
        val sosEnabled: Boolean = false,
        @SerializedName("NeedShowDialogWithSuggestedCity")
        val needShowDialogWithSuggestedCity: Boolean = false,
        @SerializedName("NeedShowPromoViewInAuth")
        val needShowPromoViewInAuth: Boolean = false,
        @SerializedName("TariffDescriptionEnabled")
        val tariffDescriptionEnabled: Boolean? = null,
        @SerializedName("NeedShowDialogOnRepeatedOrderCreate")
        val needShowDialogOnRepeatedOrderCreate: Boolean? = null,
        @SerializedName("ShowNewOrderDesignWithMap")
        val showNewOrderDesignWithMap: Boolean = false,
        @SerializedName("ChangeCity")
        val changeCity: Boolean = false,
        @SerializedName("DeniedCreateOrder")
        val deniedCreateOrder: Boolean? = null,
        @SerializedName("IsTestGroup")
        val isTestGroup: Boolean? = null,
        @SerializedName("ShowCPFScreen")
        val showCPFScreen: Boolean? = null,
        @SerializedName("IdentityRequired")
        val identityRequired: Boolean? = null,
        @SerializedName(value = "IdentityRequiredForBank")
        var identityRequiredForBank: Boolean? = null,
        @SerializedName("IsProfileDeletionRequested")
        val isProfileDeletionRequested: Boolean? = null,
        @SerializedName("IsProfileDeletionAbility")
        val isProfileDeletionAbility: Boolean? = null,
        @SerializedName("AddressesList4FirstPoint")
        val addressesList4FirstPoint: Boolean = false,
        @SerializedName("AddressesList4OtherPoints")
        val addressesList4OtherPoints: Boolean = false,
        @SerializedName("DisableCustomNotification")
        val disableCustomNotification: Boolean = false,
        @SerializedName("PinSectorRadius")
        val pinSectorRadius: Int? = null,
        @SerializedName("FullStateCreatePanel")
        val fullStateCreatePanel: Boolean? = null,
        @SerializedName("AllowSayAddressToDriverField")
        val allowSayAddressToDriverField: Boolean? = null,
        @SerializedName("IsConfirmed")
        val isConfirmed: Boolean? = null,
        @SerializedName("IsProfileIncomplete")
        val isProfileIncomplete: Boolean? = null,
        @SerializedName("IsCityLocked")
        val isCityLocked: Boolean = false,
        @SerializedName("IsCalculationDisabled")
        val isCalculationDisabled: Boolean = false
) : Parcelable {

    // Rebuilds an instance from the ints written by writeToParcel. Kotlin evaluates argument
    // expressions in the order they appear at the call site, not in parameter order, so the
    // textual order of these named arguments is the read order and must match the write order. A
    // nullable property consumes one int when absent and two when present: an absent
    // emailSubscription reads a single 0, while a value of 7 reads 1 and then 7. Any mismatch
    // shifts every later field onto the wrong value.
    private constructor(parcel: Parcel) : this(
            emailSubscription = if (parcel.readInt() == 0) null else parcel.readInt(),
            openSearchSourcePoint = parcel.readInt() != 0,
            order4OtherPhones = parcel.readInt() != 0,
            needOpenTripsTab = parcel.readInt(), enablePromo = parcel.readInt(), enableUseNewPremiumProgram = parcel.readInt(),
            centerMapToAddress = parcel.readInt() != 0, entranceRequired = parcel.readInt() != 0,
            cardBindingAllowed = parcel.readInt() != 0, hidePatronymic = parcel.readInt(), hideSurname = parcel.readInt(),
            askBrariTix = parcel.readInt() != 0, sosEnabled = parcel.readInt() != 0,
            needShowDialogWithSuggestedCity = parcel.readInt() != 0, needShowPromoViewInAuth = parcel.readInt() != 0,
            tariffDescriptionEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            needShowDialogOnRepeatedOrderCreate = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            showNewOrderDesignWithMap = parcel.readInt() != 0, changeCity = parcel.readInt() != 0,
            deniedCreateOrder = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            isTestGroup = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            showCPFScreen = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            identityRequired = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            identityRequiredForBank = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            isProfileDeletionRequested = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            isProfileDeletionAbility = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            addressesList4FirstPoint = parcel.readInt() != 0, addressesList4OtherPoints = parcel.readInt() != 0,
            disableCustomNotification = parcel.readInt() != 0,
            pinSectorRadius = if (parcel.readInt() == 0) null else parcel.readInt(),
            fullStateCreatePanel = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            allowSayAddressToDriverField = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            isConfirmed = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            isProfileIncomplete = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            isCityLocked = parcel.readInt() != 0,
            isCalculationDisabled = parcel.readInt() != 0
    ) {
    }

    // Writes every property in declaration order; flags is not used, since no property here is
    // itself a Parcelable that would need write options.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable layout: a lone 0 means null, and 1 means a value int follows, which is why the
        // reader tests the first int against 0 before reading a second.
        if (emailSubscription == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(emailSubscription)
        }
        // Booleans become 1 for true and 0 for false; the reader turns any nonzero int back into
        // true.
        dest.writeInt(if (openSearchSourcePoint) 1 else 0)
        dest.writeInt(if (order4OtherPhones) 1 else 0)
        // Int properties such as needOpenTripsTab are written unchanged, so any value, including 0
        // and negatives, survives the round trip.
        dest.writeInt(needOpenTripsTab)
        dest.writeInt(enablePromo)
        dest.writeInt(enableUseNewPremiumProgram)
        dest.writeInt(if (centerMapToAddress) 1 else 0)
        dest.writeInt(if (entranceRequired) 1 else 0)
        dest.writeInt(if (cardBindingAllowed) 1 else 0)
        dest.writeInt(hidePatronymic)
        dest.writeInt(hideSurname)
        dest.writeInt(if (askBrariTix) 1 else 0)
        dest.writeInt(if (sosEnabled) 1 else 0)
        dest.writeInt(if (needShowDialogWithSuggestedCity) 1 else 0)
        dest.writeInt(if (needShowPromoViewInAuth) 1 else 0)
        // A nullable Boolean takes one or two ints: null writes 0, false writes 1 then 0, and true
        // writes 1 then 1, keeping null distinct from false.
        if (tariffDescriptionEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (tariffDescriptionEnabled) 1 else 0)
        }
        if (needShowDialogOnRepeatedOrderCreate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (needShowDialogOnRepeatedOrderCreate) 1 else 0)
        }
        dest.writeInt(if (showNewOrderDesignWithMap) 1 else 0)
        dest.writeInt(if (changeCity) 1 else 0)
        if (deniedCreateOrder == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (deniedCreateOrder) 1 else 0)
        }
        if (isTestGroup == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isTestGroup) 1 else 0)
        }
        if (showCPFScreen == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (showCPFScreen) 1 else 0)
        }
        if (identityRequired == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (identityRequired) 1 else 0)
        }
        // mutable property: read once into a local so it can be smart-cast
        val identityRequiredForBank = this.identityRequiredForBank
        // Because the local snapshot is tested and written, the presence marker and the value
        // always agree, even if the property is reassigned during the write.
        if (identityRequiredForBank == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (identityRequiredForBank) 1 else 0)
        }
        if (isProfileDeletionRequested == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isProfileDeletionRequested) 1 else 0)
        }
        if (isProfileDeletionAbility == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isProfileDeletionAbility) 1 else 0)
        }
        dest.writeInt(if (addressesList4FirstPoint) 1 else 0)
        dest.writeInt(if (addressesList4OtherPoints) 1 else 0)
        dest.writeInt(if (disableCustomNotification) 1 else 0)
        // pinSectorRadius is a nullable Int: null writes 0, while a radius of 50 writes 1 then 50.
        if (pinSectorRadius == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(pinSectorRadius)
        }
        if (fullStateCreatePanel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (fullStateCreatePanel) 1 else 0)
        }
        if (allowSayAddressToDriverField == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (allowSayAddressToDriverField) 1 else 0)
        }
        if (isConfirmed == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isConfirmed) 1 else 0)
        }
        if (isProfileIncomplete == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isProfileIncomplete) 1 else 0)
        }
        // These two ints end the layout, and the constructor's final two reads consume them.
        dest.writeInt(if (isCityLocked) 1 else 0)
        dest.writeInt(if (isCalculationDisabled) 1 else 0)
    }

    // Returns 0 because no property is a file descriptor, the only content kind describeContents
    // reports.
    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcel looks up by that
         * exact name when unparcelling this class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LoginResponseFlags> = ParcelCreator()

        /**
         * A nested named class rather than an object expression; a single instance is created for
         * CREATOR.
         */
        class ParcelCreator : Parcelable.Creator<LoginResponseFlags> {
            // Delegates to the private constructor, which the creator can reach because it is
            // nested inside the class.
            override fun createFromParcel(parcel: Parcel): LoginResponseFlags {
                return LoginResponseFlags(parcel)
            }

            // Returns a null-filled array of the requested size, which Parcel uses when reading
            // typed arrays of this class.
            override fun newArray(size: Int): Array<LoginResponseFlags?> {
                return arrayOfNulls(size)
            }

        }
    }
}
