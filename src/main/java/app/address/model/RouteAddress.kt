/*
 * Models one address entry of a route as an immutable data class. It classifies the entry into an
 * AddressType, first from its category text and otherwise from which ids are set, and builds
 * display strings from that kind. It is Parcelable: writeToParcel writes every field in
 * declaration order, putting a 0/1 presence flag before each nullable value. RouteAddressCreator,
 * exposed as CREATOR, must read the fields back in exactly that order and format.
 */
package app.address.model

import android.os.Parcel
import android.os.Parcelable
import com.priravik.tools.StringExtension

data class RouteAddress(

    val id: Int? = null,
    val name: String? = null,

    val house: String? = null,
    val addressID: Int? = null,
    val addressName: String? = null,
    val zoneId: Int? = null,
    val zoneName: String? = null,
    val comment: String? = null,
    val cityID: Int? = null,
    val baseID: Int? = null,
    val isAddress: Int? = null,
    val placeName: String? = null,
    val placeDescription: String? = null,
    val patternName: String? = null,
    val markerColor: String? = null,
    val coordinate: Coordinate? = null,
    val highlightCoordinate: HighlightCoordinate? = null,

    val title: String? = null,
    val historyId: Long = 0,
    val subtitle: String? = null,
    val addressType: String? = null,
    val category: String? = null,

    val traceResponse: String? = null,

    val localSource: NavigationSource? = null,
    val localLocationAccuracy: Int? = null,
    val localDeliveryTime: Int? = null,
    val localZoom: Int = 0

): Parcelable {

    /**
     * Returns the subtitle, or an empty string when it is null, with the comment optionally
     * appended; a null or blank comment is never added. For example, subtitle "Main St" and
     * comment "gate" give "Main St (gate)", while a blank subtitle gives just "gate".
     */
    fun getSubtitleWithComment(withComment: Boolean): String {
        val c = subtitle.orEmpty()
        if (withComment && !comment.isNullOrBlank()) {
            return c + (if (c.isBlank()) comment else " ($comment)")
        }
        return c
    }

    /**
     * Returns title alone when this address's cityID equals the given one, including when both are
     * null, as with the default argument. Otherwise the street, full-address, POI and template
     * kinds pass the ", " separator, placeName and title to StringExtension.joinIgnoreIfEmpty, and
     * every other kind returns title.
     */
    fun formatAddress(cityId: Int? = null): String? {
        if (this.cityID == cityId) {
            return title
        }
        when (this.addressKind) {
            AddressType.Street,
            AddressType.FullAddress,
            AddressType.RuralPoi,
            AddressType.UrbanPoi,
            AddressType.Template -> return StringExtension.joinIgnoreIfEmpty(", ", placeName, title)
            else -> return title
        }
    }

    /**
     * Computed on each access and not stored. A category matching one of the listed names,
     * ignoring case, wins first, so "STREET" yields Street; a null or unrecognised category falls
     * through to the id rules below.
     */
    val addressKind: AddressType get() {
        val c = category?.lowercase()

        if (c == "Street".lowercase()) {
            return AddressType.Street
        } else if (c == "FullAddress".lowercase()) {
            return AddressType.FullAddress
        } else if (c == "Template".lowercase()) {
            return AddressType.Template
        } else if (c == "RuralPoi".lowercase()) {
            return AddressType.RuralPoi
        } else if (c == "UrbanPoi".lowercase()) {
            return AddressType.UrbanPoi
        } else if (c == "City".lowercase()) {
            return AddressType.City
        } else if (c == "Village".lowercase()) {
            return AddressType.Village
        } else if (c == "Zone".lowercase()) {
            return AddressType.Zone
        } else if (c == "Coordinates".lowercase()) {
            return AddressType.Coordinates
        }

        // Fallback order matters: addressID 0 means Coordinates even if patternName is set, and a
        // non-blank patternName means Template before any id check. With both ids null and cityID
        // set, isAddress 1 gives City and any other value gives Village; with only id set, a blank
        // house gives Street and a present one gives FullAddress.
        if (addressID == 0) {
            return AddressType.Coordinates
        } else if (!patternName.isNullOrBlank()) {
            return AddressType.Template
        } else if (addressID == null && id == null && cityID != null) {
            if (isAddress == 1) {
                return AddressType.City
            }
            return AddressType.Village
        } else if (addressID == null && id != null) {
            if (house.isNullOrBlank())
                return AddressType.Street
            return AddressType.FullAddress
        } else if (addressID != null && id == null) {
            return AddressType.RuralPoi
        } else if (addressID != null && id != null) {
            return AddressType.UrbanPoi
        }
        return AddressType.None
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RouteAddress> = RouteAddressCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nullable Ints, coordinates and localSource are written as flag 0 when null, or flag 1
     * followed by the value; localSource is written as its enum name. Any change here must be
     * mirrored in RouteAddressCreator.createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(id)
        }
        dest.writeString(name)
        dest.writeString(house)
        if (addressID == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(addressID)
        }
        dest.writeString(addressName)
        if (zoneId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(zoneId)
        }
        dest.writeString(zoneName)
        dest.writeString(comment)
        if (cityID == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(cityID)
        }
        if (baseID == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(baseID)
        }
        if (isAddress == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isAddress)
        }
        dest.writeString(placeName)
        dest.writeString(placeDescription)
        dest.writeString(patternName)
        dest.writeString(markerColor)
        if (coordinate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            coordinate.writeToParcel(dest, flags)
        }
        if (highlightCoordinate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            highlightCoordinate.writeToParcel(dest, flags)
        }
        dest.writeString(title)
        dest.writeLong(historyId)
        dest.writeString(subtitle)
        dest.writeString(addressType)
        dest.writeString(category)
        dest.writeString(traceResponse)
        if (localSource == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(localSource.name)
        }
        if (localLocationAccuracy == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(localLocationAccuracy)
        }
        if (localDeliveryTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(localDeliveryTime)
        }
        dest.writeInt(localZoom)
    }
}
