/*
 * Holds a button name, a description, a floating flag and a PayCommand list read by Gson, and
 * copies them through an Android Parcel. The nullable list and Boolean are written as a presence
 * flag plus payload, and the Parcel constructor reads them back in the same order. Each command is
 * handed to PayCommand's own writer and CREATOR. clone returns a copy that has its own list.
 */
package app.dto6

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@Suppress("MemberVisibilityCanBePrivate", "CanBeParameter")
data class Pay2Driver(
        @SerializedName(value = "ButtonName")
        var buttonName : String? = null,
        @SerializedName(value = "Description")
        var description : String? = null,
        @SerializedName(value = "PayCommands")
        var payCommands : List<PayCommand>? = null,
        @SerializedName(value = "IsFloating")
         var isFloating: Boolean? = null
) : Parcelable, Cloneable {

    @Suppress("UNCHECKED_CAST")
    public override fun clone(): Pay2Driver {
        val cloned = Pay2Driver()
        cloned.buttonName = buttonName
        cloned.description = description

        // The copy always gets a new ArrayList, so a null list becomes an empty one. The
        // PayCommand objects are shared, so editing a command's text shows in both copies.
        cloned.payCommands = ArrayList()
        for(payCommand in payCommands ?: listOf()){
            (cloned.payCommands as MutableList<PayCommand>?)?.add(payCommand)
        }
        cloned.isFloating = isFloating
        return cloned
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(buttonName)
        dest.writeString(description)
        // The layout is flag 1, then the count, then each command; a null list is written as flag
        // 0 alone.
        payCommands?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { payCommand ->
                payCommand.writeToParcel(dest, flags)
            }
        } ?: run {
            dest.writeInt(0)
        }
        isFloating?.let {
            dest.writeInt(1)
            // A Boolean is stored as two ints: a presence flag, then 1 or 0. For example, true
            // gives 1, 1 and null gives 0.
            dest.writeInt(if(it) 1 else 0)
        } ?: run{
            dest.writeInt(0)
        }
    }
    override fun describeContents() = 0

    companion object {
        @JvmField
        @Suppress("UNUSED")
        val CREATOR = object : Parcelable.Creator<Pay2Driver> {
            override fun createFromParcel(source: Parcel): Pay2Driver = Pay2Driver(source)

            override fun newArray(size: Int): Array<out Pay2Driver?> = Array(size){ null }
        }
    }

    private constructor(source: Parcel) : this(
        buttonName = source.readString(),
        description = source.readString(),
        payCommands = if (source.readInt() == 0) null else {
            val size = source.readInt()
            val array = ArrayList<PayCommand>(size)
            for(i in 0 until size){
                array.add(PayCommand.CREATOR.createFromParcel(source))
            }
            array
        },
        isFloating = if (source.readInt() != 0) source.readInt() != 0 else null
    )
}
