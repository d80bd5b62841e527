/*
 * Holds three boolean switches that Gson reads from JSON by their SerializedName keys and that
 * travel between Android components as a Parcelable. Each flag is written as one int, 1 or 0. The
 * creator reads the three ints back in the same order, so both sides must change together.
 * Equality and hashing compare all three flags, and clone builds a new instance with the same
 * values.
 */
package app.route.point

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class BrariTixMeta(
    @SerializedName("isRequired")
    val isRequired: Boolean = false,
    @SerializedName("useSuggestions")
    val useSuggestions: Boolean = true,
    @SerializedName("isSetNeeded")
    val isSetNeeded: Boolean = false
) : Parcelable, Cloneable {

    public override fun clone(): BrariTixMeta {
        return BrariTixMeta(
            isRequired,
            useSuggestions,
            isSetNeeded
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order is isRequired, useSuggestions, isSetNeeded, and createFromParcel maps the ints
        // by position. Any nonzero int reads back as true.
        parcel.writeInt(if (isRequired) 1 else 0)
        parcel.writeInt(if (useSuggestions) 1 else 0)
        parcel.writeInt(if (isSetNeeded) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BrariTixMeta> {

        override fun createFromParcel(parcel: Parcel): BrariTixMeta {
            return BrariTixMeta(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BrariTixMeta?> {
            return kotlin.arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is BrariTixMeta)
            return false
        if (isRequired != other.isRequired)
            return false
        if (useSuggestions != other.useSuggestions)
            return false
        if (isSetNeeded != other.isSetNeeded)
            return false
        return true
    }

    override fun hashCode(): Int {
        // The 31-multiplier combination covers the same three flags that equals compares, so equal
        // instances always hash alike.
        var result = isRequired.hashCode()
        result = 31 * result + useSuggestions.hashCode()
        result = 31 * result + isSetNeeded.hashCode()
        return result
    }

    override fun toString(): String {
        return "BrariTixMeta(isRequired=$isRequired, useSuggestions=$useSuggestions, isSetNeeded=$isSetNeeded)"
    }
}
