/*
 * Holds a position, color string, symbols and font size, read by Gson from capitalised JSON keys
 * and passed between Android components as a Parcelable. writeToParcel and PaintingPiecesCreator
 * must stay in step: both handle x, y, color, symbols, fontSize in that order. The Int fields
 * start at 0 but may still be set to null.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaintingPieces(
    @SerializedName("X")
    var x: Int? = 0,
    @SerializedName("Y")
    var y: Int? = 0,
    @SerializedName("Color")
    var color: String? = null,
    @SerializedName("Symbols")
    var symbols: String? = null,
    @SerializedName("FontSize")
    var fontSize: Int? = 0) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable ints are written as a presence flag followed by the value
        val x = this.x
        if (x == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeInt(x)
        }

        val y = this.y
        if (y == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeInt(y)
        }

        dest.writeString(color)
        dest.writeString(symbols)

        val fontSize = this.fontSize
        if (fontSize == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeInt(fontSize)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PaintingPieces> = PaintingPiecesCreator()
    }

    class PaintingPiecesCreator : Parcelable.Creator<PaintingPieces> {
        override fun createFromParcel(parcel: Parcel): PaintingPieces {
            // Each Int is read as flag then value: a null x takes one int, 0, while x = 5 takes
            // two ints, 1 then 5. The value is read only after a nonzero flag, which keeps the
            // later fields aligned.
            return PaintingPieces(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<PaintingPieces?> {
            return arrayOfNulls(size)
        }
    }
}
