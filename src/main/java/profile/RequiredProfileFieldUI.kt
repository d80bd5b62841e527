/*
 * Describes one profile field for the UI and moves it across Android parcels by hand. FieldCode is
 * a closed set of objects, each tied to a key string and parcelized by the plugin, while the field
 * itself writes its properties in a fixed order that createFromParcel reads back in the same
 * order. Booleans travel as ints, so any added property must be written and read at the same
 * position in both methods.
 */
package profile

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

data class RequiredProfileFieldUI(
    val code: FieldCode,
    val name: String,
    val value: String,
    val isRequired: Boolean,
    val isEditable: Boolean,
    val wasEdited: Boolean,
    val canShow: Boolean
) : Parcelable {

    /**
     * Each subclass is a singleton object carrying its key string; making FieldCode Parcelable
     * lets the outer class write it with writeParcelable, which records the class name so the
     * matching object comes back.
     */
    sealed class FieldCode(val key: String) : Parcelable {
        @Parcelize
        data object Name : FieldCode("name") {
            override fun toString() = "Name"
        }

        @Parcelize
        data object Surname : FieldCode("surname") {
            override fun toString() = "Surname"
        }

        @Parcelize
        data object Patronymic : FieldCode("patronymic") {
            override fun toString() = "Patronymic"
        }

        @Parcelize
        data object Birth : FieldCode("birthDate") {
            override fun toString() = "Birth"
        }

        @Parcelize
        data object Email : FieldCode("email") {
            override fun toString() = "Email"
        }

        @Parcelize
        data object Phone : FieldCode("phone") {
            override fun toString() = "Phone"
        }

        @Parcelize
        data object Gender : FieldCode("gender") {
            override fun toString() = "Gender"
        }

        @Parcelize
        data object IdentityCard : FieldCode("identityCard") {
            override fun toString() = "IdentityCard"
        }

        @Parcelize
        data object PortraitPhotoId : FieldCode("portraitPhotoId") {
            override fun toString() = "PortraitPhotoId"
        }

        @Parcelize
        data object IdentityCardPhotoId : FieldCode("identityCardPhotoId") {
            override fun toString() = "IdentityCardPhotoId"
        }

        @Parcelize
        data object Unknown : FieldCode("") {
            override fun toString() = "Unknown"
        }
    }

    override fun toString(): String {
        return "RequiredProfileFieldUI(" +
                "code=$code, " +
                "name=$name, " +
                "value=$value, " +
                "isRequired=$isRequired, " +
                "isEditable=$isEditable, " +
                "wasEdited=$wasEdited, " +
                "canShow=$canShow)"
    }

    companion object CREATOR : Parcelable.Creator<RequiredProfileFieldUI> {
        override fun createFromParcel(parcel: Parcel): RequiredProfileFieldUI {
            // Reads in exactly the order writeToParcel writes: code, name, value, then four ints;
            // the outer class loader lets the FieldCode objects be resolved, and any nonzero int
            // becomes true.
            return RequiredProfileFieldUI(
                code = parcel.readParcelable<FieldCode>(RequiredProfileFieldUI::class.java.classLoader)!!,
                name = parcel.readString()!!,
                value = parcel.readString()!!,
                isRequired = parcel.readInt() != 0,
                isEditable = parcel.readInt() != 0,
                wasEdited = parcel.readInt() != 0,
                canShow = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RequiredProfileFieldUI?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Flags are passed on to the nested FieldCode; the booleans below become 1 or 0, e.g.
        // isRequired=true and wasEdited=false write 1 and later 0.
        parcel.writeParcelable(code, flags)
        parcel.writeString(name)
        parcel.writeString(value)
        parcel.writeInt(if (isRequired) 1 else 0)
        parcel.writeInt(if (isEditable) 1 else 0)
        parcel.writeInt(if (wasEdited) 1 else 0)
        parcel.writeInt(if (canShow) 1 else 0)
    }
}
