/*
 * Holds one tariff option as parsed by Gson from JSON keys named in @SerializedName, and tells its
 * kind from suffixes of its code. The suffix checks and vehicleTypeFromCode all treat a null code
 * as an empty string, so a tariff without a code is never a delivery, courier or cleaning tariff
 * and maps to the economy vehicle type. clone copies the nested services, carriers and route
 * metadata rather than sharing them. writeToParcel and the private Parcel constructor must stay in
 * the same field order, because a parcel is read back strictly in the order it was written.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import app.route.point.RouteMeta
import res.R.drawable as VehicleTypes

// Kotlin callers read these fields as properties; @get:JvmName keeps their getters apart from the
// getX() functions below, which other callers use.
class Tariff (

        @SerializedName("ClassID")
        @get:JvmName("classIdValue") var classId: Int = 0,

        @SerializedName("Code")
        @get:JvmName("codeValue") var code: String? = null,

        @SerializedName("Name")
        @get:JvmName("nameValue") var name: String = "",

        @SerializedName("PricePrefix")
        private var pricePrefix: String? = null,

        @SerializedName("MinPriceString")
        @get:JvmName("minPriceStringValue") var minPriceString: String? = null,

        @SerializedName("Description")
        @get:JvmName("descriptionValue") var description: String? = null,

        @SerializedName("SelectedDescription")
        private var selectedDescription: String? = null,

        @SerializedName("IsDefault")
        @get:JvmName("isDefaultValue") var isDefault: Int = 0,

        @SerializedName("Taximeter")
        @get:JvmName("taximeterValue") var taximeter: Int = 0,

        @SerializedName("Services")
        private var services: List<Option>? = null,

        @SerializedName("Carriers")
        @get:JvmName("carriersValue") var carriers: List<Carrier>? = null,

        @SerializedName("ClientHint")
        @get:JvmName("clientHintValue") var clientHint: String? = null,

        @SerializedName("RouteMeta")
        @get:JvmName("routeMetaValue") var routeMeta: RouteMeta? = null,

        @SerializedName("NeedShowingCommentInAdditionals")
        private var needShowingCommentInAdditionals: Boolean = true,

        @SerializedName("MarketPlaceMeta")
        @get:JvmName("marketPlaceMetaValue") var marketPlaceMeta: MarketPlaceMeta? = null,

        @SerializedName("RentAgree")
        private var rentAgree: Int? = null,

        private var additionalInfo: String? = null

): Parcelable, Cloneable {

    // The match is case-insensitive and only looks at the end of the code, so any prefix before
    // the suffix is accepted.
    val isDelivery: Boolean
        get() = code.orEmpty().endsWith("DeliveryNEW_ID", ignoreCase = true)

    val isCourier: Boolean
        get() = code.orEmpty().endsWith("COURIER_NEW", ignoreCase = true)

    val isBringAPurchase: Boolean
        get() = code.orEmpty().endsWith("BRING_A_PURCHASE_NEW", ignoreCase = true)

    // True for any of the three delivery-style suffixes; isCourierOrDelivery below leaves out the
    // bring-a-purchase case.
    val isAnyDelivery get() = isCourier || isBringAPurchase || isDelivery

    val isCourierOrDelivery get() = isCourier || isDelivery

    val isFoodsAndGoods: Boolean
        get() = code.orEmpty().endsWith("Foods_and_Goods", ignoreCase = true)

    // Four cleaning suffixes are accepted, each matched case-insensitively at the end of the code.
    val isCleaning: Boolean
        get() = code.orEmpty().run {
            endsWith("APARTMENT_CLEANING", true) ||
            endsWith("HOUSE_CLEANING", true) ||
            endsWith("OFFICE_CLEANING", true) ||
            endsWith("DRYCLEANING", true)
        }

    // Builds a fresh Tariff and assigns every field, so changing a list or the route metadata on
    // the clone leaves the original untouched.
    public override fun clone(): Tariff {
        val result = Tariff()
        result.classId = this.classId
        result.code = this.code
        result.name = this.name
        result.pricePrefix = this.pricePrefix
        result.minPriceString = this.minPriceString
        result.description = this.description
        result.selectedDescription = this.selectedDescription
        result.additionalInfo = this.additionalInfo
        result.isDefault = this.isDefault
        result.taximeter = this.taximeter
        // Each Option is cloned and each Carrier copied, so the clone gets new lists of new
        // elements rather than the source's lists.
        result.services = this.services?.map { it.clone() }
        result.carriers = this.carriers?.map { it.copy() }
        result.clientHint = this.clientHint
        result.routeMeta = this.routeMeta?.clone()
        result.needShowingCommentInAdditionals = this.needShowingCommentInAdditionals
        // marketPlaceMeta is assigned by reference, so the clone and the original hold the same
        // object.
        result.marketPlaceMeta = this.marketPlaceMeta
        result.rentAgree = this.rentAgree
        return result
    }

    // Returns false both when carriers is null and when no carrier has the given id.
    fun hasCarrier(id: Int): Boolean {
        return carriers?.any { it.carrierId == id } ?: false
    }

    fun getCarriers() = carriers

    fun getClassId() = classId
    fun getClientHint() = clientHint
    fun getCode() = code
    fun getDescription() = description
    fun getAdditionalInfo() = additionalInfo

    fun getIsDefault() = isDefault

    fun getMarketPlaceMeta() = marketPlaceMeta
    fun getMinPriceString() = minPriceString
    fun getName() = name
    fun getNeedShowingCommentInAdditionals() = needShowingCommentInAdditionals
    fun getServices() = services
    // Yields null when routeMeta is null, its points are null, or the index is outside the list,
    // instead of throwing.
    fun getRoutePoint(index: Int) = routeMeta?.points?.getOrNull(index)
    fun getPricePrefix() = pricePrefix
    fun getRouteMeta() = routeMeta

    fun getTaximeter() = taximeter

    // Only an explicit value of 1 counts as agreed; null, 0 or any other number gives false.
    fun isRentAgreed() = rentAgree == 1

    // Renders as the class id and the name, for example classId 5 with name "Comfort" gives "5
    // Comfort".
    override fun toString(): String = String.format("%d %s", classId, name)

    fun getVehicleType(): Int = vehicleTypeFromCode(code)

    /**
     * Maps a tariff code to its vehicle type; unknown or missing codes fall back to economy.
     */
    fun vehicleTypeFromCode(code: String?): Int {
        // Returns an id from the drawable resources imported as VehicleTypes; a null code becomes
        // "" and falls through to economy.
        val value = code.orEmpty()
        // The first matching branch wins, and every match is a case-insensitive suffix test, so
        // "city_car_business" gives CAR_BUSINESS and an unmatched code such as "MOTO" gives
        // CAR_ECONOMY.
        return when {
            value.endsWith("CAR_ECONOMY", true) -> VehicleTypes.CAR_ECONOMY
            value.endsWith("Taxi_RUS", true) -> VehicleTypes.TAXI
            value.endsWith("CAR_COMFORT", true) -> VehicleTypes.CAR_COMFORT
            value.endsWith("CAR_BUSINESS", true) -> VehicleTypes.CAR_BUSINESS
            value.endsWith("Kompaktven_6", true) -> VehicleTypes.COMPACT_VAN
            value.endsWith("VAN_7", true) -> VehicleTypes.VAN
            value.endsWith("Hourly_payment", true) -> VehicleTypes.HOURLY_PAYMENT
            value.endsWith("Small_body", true) -> VehicleTypes.SMALL_BODY
            value.endsWith("Standard_body", true) -> VehicleTypes.STANDARD_BODY
            value.endsWith("Extended_body", true) -> VehicleTypes.EXTENDED_BODY
            value.endsWith("Large_body", true) -> VehicleTypes.LARGE_BODY
            value.endsWith("BUS_13", true) -> VehicleTypes.BUS_13
            value.endsWith("BUS_25", true) -> VehicleTypes.BUS_25
            value.endsWith("EVACUATOR", true) -> VehicleTypes.EVACUATOR
            value.endsWith("PORTER", true) -> VehicleTypes.PORTER
            value.endsWith("Personal_driver", true) -> VehicleTypes.PERSONAL_DRIVER
            value.endsWith("Towing", true) -> VehicleTypes.TOWING
            value.endsWith("Engine_starting", true) -> VehicleTypes.ENGINE_STARTING
            value.endsWith("High_tonnage_body", true) -> VehicleTypes.HIGH_TONNAGE_BODY
            else -> VehicleTypes.CAR_ECONOMY
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Two tariffs are equal only when every field matches, including rentAgree and additionalInfo;
    // the lists compare element by element through the elements' own equals.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Tariff

        if (classId != other.classId) return false
        if (code != other.code) return false
        if (name != other.name) return false
        if (pricePrefix != other.pricePrefix) return false
        if (minPriceString != other.minPriceString) return false
        if (description != other.description) return false
        if (selectedDescription != other.selectedDescription) return false
        if (isDefault != other.isDefault) return false
        if (taximeter != other.taximeter) return false
        if (services != other.services) return false
        if (carriers != other.carriers) return false
        if (clientHint != other.clientHint) return false
        if (routeMeta != other.routeMeta) return false
        if (needShowingCommentInAdditionals != other.needShowingCommentInAdditionals) return false
        if (additionalInfo != other.additionalInfo) return false
        if (marketPlaceMeta != other.marketPlaceMeta) return false
        if (rentAgree != other.rentAgree) return false

        return true
    }

    // Folds the fields with the usual multiplier of 31, using 0 for nulls. rentAgree is not mixed
    // in, so equal tariffs still hash alike and tariffs that differ only in it share a hash.
    override fun hashCode(): Int {
        var result = classId
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + (pricePrefix?.hashCode() ?: 0)
        result = 31 * result + (minPriceString?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (selectedDescription?.hashCode() ?: 0)
        // Int fields are added directly, without calling hashCode on them.
        result = 31 * result + isDefault
        result = 31 * result + taximeter
        result = 31 * result + (services?.hashCode() ?: 0)
        result = 31 * result + (carriers?.hashCode() ?: 0)
        result = 31 * result + (clientHint?.hashCode() ?: 0)
        result = 31 * result + (routeMeta?.hashCode() ?: 0)
        result = 31 * result + needShowingCommentInAdditionals.hashCode()
        result = 31 * result + (additionalInfo?.hashCode() ?: 0)
        result = 31 * result + (marketPlaceMeta?.hashCode() ?: 0)
        return result
    }

    // Every nullable list or object is preceded by an int flag, 0 for null and 1 for present. For
    // example, two services write 1, then 2, then both Options in order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(classId)
        dest.writeString(code)
        dest.writeString(name)
        dest.writeString(pricePrefix)
        dest.writeString(minPriceString)
        dest.writeString(description)
        dest.writeString(selectedDescription)
        dest.writeInt(isDefault)
        dest.writeInt(taximeter)
        // Lists write their size after the flag so the reader knows how many elements to rebuild.
        if (services == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(services!!.size)
            services!!.forEach { it.writeToParcel(dest, flags) }
        }
        if (carriers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(carriers!!.size)
            carriers!!.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeString(clientHint)
        if (routeMeta == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            routeMeta?.writeToParcel(dest, flags)
        }
        // The boolean is stored as 1 or 0 and read back as "not 0".
        dest.writeInt(if (needShowingCommentInAdditionals) 1 else 0)
        if (marketPlaceMeta == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            marketPlaceMeta?.writeToParcel(dest, flags)
        }
        // rentAgree needs its own presence flag because a plain int cannot hold null; 7 is written
        // as 1 then 7.
        if (rentAgree == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(rentAgree!!)
        }
        // additionalInfo has no JSON key but travels through the parcel as the last value.
        dest.writeString(additionalInfo)
    }

    // Reads values in exactly the order writeToParcel wrote them, and Kotlin evaluates these named
    // arguments in that order. name is written from a non-null field, so the non-null assertion
    // here relies on that.
    private constructor(parcel: Parcel) : this(
            classId = parcel.readInt(),
            code = parcel.readString(),
            name = parcel.readString()!!,
            pricePrefix = parcel.readString(),
            minPriceString = parcel.readString(),
            description = parcel.readString(),
            selectedDescription = parcel.readString(),
            isDefault = parcel.readInt(),
            taximeter = parcel.readInt(),
            services = if (parcel.readInt() == 0) null else ArrayList<Option>().apply {
                // The presence flag was consumed in the if, so this readInt gets the element count
                // that follows it.
                addAll((0 until parcel.readInt()).map { Option.CREATOR.createFromParcel(parcel) })
            },
            carriers = if (parcel.readInt() == 0) null else ArrayList<Carrier>().apply {
                addAll((0 until parcel.readInt()).map { Carrier.CREATOR.createFromParcel(parcel) })
            },
            clientHint = parcel.readString(),
            routeMeta = if (parcel.readInt() == 0) null else RouteMeta.CREATOR.createFromParcel(parcel),
            needShowingCommentInAdditionals = parcel.readInt() != 0,
            marketPlaceMeta = if(parcel.readInt() == 0) null else MarketPlaceMeta.CREATOR.createFromParcel(parcel),
            rentAgree = if (parcel.readInt() == 0) null else parcel.readInt(),
            additionalInfo = parcel.readString()
    )

    // The companion object is named CREATOR because Android looks up a Parcelable's creator under
    // that name.
    companion object CREATOR : Parcelable.Creator<Tariff> {
        override fun createFromParcel(parcel: Parcel): Tariff {
            return Tariff(parcel)
        }

        // Gives an array of nulls of the requested size for the parcel framework to fill.
        override fun newArray(size: Int): Array<Tariff?> {
            return arrayOfNulls(size)
        }

        /**
         * @return `true` if both lists are null, or if they are of the same size and together hold
         * no more distinct classIds than [first] has elements
         */
        fun haveSameClassIds(first: List<Tariff>?, second: List<Tariff>?): Boolean {
            // Checks null cases first, then sizes, before comparing ids.
            return when {
                first == null && second == null -> true
                first == null && second != null -> false
                first != null && second == null -> false
                // Both lists are non-null here, so this is a plain size comparison.
                first?.count() != second?.count() -> false
                else -> first?.map { it.classId }?.union(second?.map { it.classId } ?: listOf())?.count() == first?.map { it.classId }?.count()
            }
        }
    }

}
