/*
 * Describes one route point slot as sent by the server: titles and hints, an icon key, and several
 * flags that arrive as ints where 1 means set. Gson fills the fields by their SerializedName keys,
 * while value has no annotation and so is matched by its own name. The Parcelable pair writes and
 * reads fields in one fixed order, with an int presence flag before each nullable nested value.
 * The computed properties turn the raw ints and strings into booleans and a drawable id.
 */
package app.route.point

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import resources.R

data class PointMeta(
    var value: String? = null,
    @SerializedName("AddressesList")
    var addressesList: Boolean = false,
    @SerializedName("Title")
    var title: String? = null,
    @SerializedName("Subtitle")
    var subtitle: String? = null,
    @SerializedName("MeetHint")
    var meetHint: String? = null,
    @SerializedName("GeoPoint")
    var geoPoint: Int = 0,
    @SerializedName("Required")
    var required: Int = 0,
    @SerializedName("IconType")
    var iconType: String? = null,
    @SerializedName("Type")
    var type: String? = null,
    @SerializedName("Removable")
    var removable: Int = 0,
    @SerializedName("BrariTix")
    var brariTixMeta: BrariTixMeta? = null,
    @SerializedName("PoiCategory")
    var poiCategory: String? = null,
    @SerializedName("VisibleForCreate")
    var visibleForCreate: Boolean? = null
) : Parcelable, Cloneable {

    /**
     * brariTixMeta is cloned so the copy does not share that object with the original. The
     * strings are immutable and are shared.
     */
    public override fun clone(): PointMeta {
        return PointMeta(
            value = value,
            addressesList = addressesList,
            title = title,
            subtitle = subtitle,
            meetHint = meetHint,
            geoPoint = geoPoint,
            required = required,
            iconType = iconType,
            type = type,
            removable = removable,
            brariTixMeta = brariTixMeta?.clone(),
            poiCategory = poiCategory,
            visibleForCreate = visibleForCreate
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each write must match a read at the same position in createFromParcel. Strings carry
        // their own null marker, so they need no separate presence flag.
        parcel.writeString(value)
        parcel.writeInt(if (addressesList) 1 else 0)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(meetHint)
        parcel.writeInt(geoPoint)
        parcel.writeInt(required)
        parcel.writeString(iconType)
        parcel.writeString(type)
        parcel.writeInt(removable)
        // A flag of 1 means BrariTixMeta's three ints follow inline with no class name, so only
        // BrariTixMeta.CREATOR can read them back.
        if (brariTixMeta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            brariTixMeta!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(poiCategory)
        // The nullable Boolean takes two ints, presence and then value, so null, false and true
        // stay distinct after a round trip. isHiddenForCreate depends on null staying different
        // from false.
        if (visibleForCreate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (visibleForCreate!!) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<PointMeta> {

        override fun createFromParcel(parcel: Parcel): PointMeta {
            return PointMeta(
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() != 0) BrariTixMeta.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<PointMeta?> {
            return kotlin.arrayOfNulls(size)
        }
    }

    /**
     * Maps the three known iconType keys to drawables. Any other key, or null, gives null.
     */
    val iconResId: Int?
        get() = when (iconType) {
            "marketplace" -> R.drawable.vehicle_to_gate
            "bring_and_purchase" -> R.drawable.vehicle_go_shopping
            "courier" -> R.drawable.ic_vehicle_report
            else -> null
        }

    /**
     * Only exactly 1 counts, so values such as 2 or -1 read as false; the same holds for
     * isRequired and isRemovable.
     */
    val isGeoPoint: Boolean
        get() = geoPoint == 1

    val isRequired: Boolean
        get() = required == 1

    val isRemovable: Boolean
        get() = removable == 1

    /**
     * The same server flag under the name the route adapter reads.
     */
    val isDeletable: Boolean
        get() = isRemovable

    /**
     * True only when the server sent false explicitly; a missing value (null) gives false here.
     */
    val isHiddenForCreate: Boolean
        get() = visibleForCreate == false

    /**
     * A string made only of spaces counts as no hint.
     */
    val hasMeetHint: Boolean
        get() = !meetHint.isNullOrBlank()

}
