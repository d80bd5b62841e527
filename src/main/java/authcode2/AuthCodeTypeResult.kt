/*
 * Describes one way of delivering an auth code, whether it is the default and whether it is
 * visible, and picks a matching icon for it. Each nullable field is parceled with a presence int
 * before its value and read back in the same order. Equality compares the fields one by one.
 */
package authcode2

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import res.R.color as ColorRes
import androidx.core.content.ContextCompat as ContextDrawables
import res.R.drawable as DrawableRes
import image.BitmapRenderer as DrawableUtils

class AuthCodeTypeResult(
        val isDefault: Boolean?,
        val isVisible: Boolean?,
        val type: AuthCodeType?,
        val name: String?
) : Parcelable {

    /**
     * Constants are parceled by name, so reordering them keeps old parcels readable. Renaming or
     * removing one makes valueOf throw IllegalArgumentException for a parcel written with the old
     * name.
     */
    enum class AuthCodeType {
        Sms,
        VoiceCall,
        DroppedCall,
        Firebase,
        WhatsApp
    }

    /**
     * Reads isDefault, isVisible, type and name in the order writeToParcel writes them. name has
     * no flag because writeString already stores null and readString returns it.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) AuthCodeType.valueOf(parcel.readString()!!) else null,
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (isDefault == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isDefault) 1 else 0)
        }
        if (isVisible == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isVisible) 1 else 0)
        }
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(type.name)
        }
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthCodeTypeResult) return false
        if (isDefault != other.isDefault) return false
        if (isVisible != other.isVisible) return false
        if (type !== other.type) return false
        if (name != other.name) return false
        return true
    }

    override fun hashCode(): Int {
        var result = isDefault?.hashCode() ?: 0
        result = 31 * result + (isVisible?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AuthCodeTypeResultUI(isDefault=$isDefault, isVisible=$isVisible, type=$type, name=$name)"
    }

    /**
     * VoiceCall and DroppedCall share the call icon. Sms, the two call types and Firebase are
     * passed with the iconTint color to DrawableUtils.getTintedDrawable, while WhatsApp is loaded
     * through ContextCompat with no tint. Every constant has its own branch, so else is reached
     * only when type is null, and then no icon is returned.
     */
    fun getIcon(context: Context): Drawable? {
        return when {
            type === AuthCodeType.Sms -> {
                DrawableUtils.getTintedDrawable(context, DrawableRes.smsIcon, ColorRes.iconTint)
            }
            type === AuthCodeType.VoiceCall || type === AuthCodeType.DroppedCall -> {
                DrawableUtils.getTintedDrawable(context, DrawableRes.callIcon, ColorRes.iconTint)
            }
            type === AuthCodeType.Firebase -> {
                DrawableUtils.getTintedDrawable(context, DrawableRes.firebaseIcon, ColorRes.iconTint)
            }
            type === AuthCodeType.WhatsApp -> {
                ContextDrawables.getDrawable(context, DrawableRes.whatsAppIcon)
            }
            else -> {
                null
            }
        }

    }

    companion object CREATOR : Parcelable.Creator<AuthCodeTypeResult> {
        override fun createFromParcel(parcel: Parcel): AuthCodeTypeResult {
            return AuthCodeTypeResult(parcel)
        }

        override fun newArray(size: Int): Array<AuthCodeTypeResult?> {
            return arrayOfNulls(size)
        }
    }
}
