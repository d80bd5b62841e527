/*
 * Describes one payment command (a bank phone, a command string, a text and a type) as Gson reads
 * it, and copies it through an Android Parcel. Its Creator is exposed as CREATOR so that
 * Pay2Driver can rebuild its command list in place.
 */
package app.dto6

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PayCommand(
        @SerializedName("BankPhone")
        val bankPhone : String?,
        @SerializedName("Command")
        val command : String?,
        @SerializedName("Text")
        var text : String?,
        @SerializedName("Type")
        val type : PayCommandType?
) : Parcelable{

    enum class PayCommandType{
        /**
         * Gson maps the JSON values "sms", "ussd", "copyphone" and "paid" to these constants. The
         * Parcel path uses the constant names instead.
         */
        @SerializedName("sms")
        SMS_TYPE,
        @SerializedName("ussd")
        USSD_TYPE,
        @SerializedName("copyphone")
        COPY_PHONE_TYPE,
        @SerializedName("paid")
        PAID_TYPE
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bankPhone)
        dest.writeString(command)
        dest.writeString(text)
        type?.let {
            dest.writeInt(1)
            // The name is written after a presence flag. The reader calls valueOf on it, which
            // throws IllegalArgumentException if the name matches no constant.
            dest.writeString(type.name)
        } ?: run{
            dest.writeInt(0)
        }
    }
    override fun describeContents() = 0

    companion object {
        @JvmField
        @Suppress("UNUSED")
        val CREATOR: Parcelable.Creator<PayCommand> = PayCommandCreator()
    }

    class PayCommandCreator: Parcelable.Creator<PayCommand>{
        override fun createFromParcel(source: Parcel): PayCommand = PayCommand(source)

        override fun newArray(size: Int): Array<out PayCommand?> = Array(size){ null }
    }
    private constructor(source: Parcel) : this(
        bankPhone = source.readString(),
        command = source.readString(),
        text = source.readString(),
        type = if (source.readInt() == 0) null else PayCommandType.valueOf(source.readString()!!)
    )
}
