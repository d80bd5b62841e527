/*
 * Holds a picture URL and an optional list of PaintingPieces read by Gson, and copies them through
 * an Android Parcel. The list is written as a presence flag, a count and each piece's own Parcel
 * form. The Parcel constructor rebuilds it with PaintingPieces.CREATOR in that same order.
 */
package app.dto6

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.PaintingPieces

data class Plate(
        @SerializedName("PictureUrl")
        val pictureUrl : String? = null,
        @SerializedName("PaintingPieces")
        val paintingPieces : List<PaintingPieces>? = null
) : Parcelable {


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pictureUrl)
        // Example: two pieces give 1, 2, piece one, piece two. A null list gives just 0, and an
        // empty list gives 1, 0.
        paintingPieces?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { piece ->
                piece.writeToParcel(dest, flags)
            }
        } ?: run {
            dest.writeInt(0)
        }
    }

    override fun describeContents() = 0


    companion object {
        @JvmField
        @Suppress("UNUSED")
        val CREATOR: Parcelable.Creator<Plate> = PlateCreator()
    }

    class PlateCreator : Parcelable.Creator<Plate>{
        override fun createFromParcel(source: Parcel): Plate = Plate(source)

        override fun newArray(size: Int): Array<out Plate?> = Array(size){null}
    }

    private constructor(source: Parcel) : this(
        pictureUrl = source.readString(),
        paintingPieces = if (source.readInt() == 0) null else {
            val size = source.readInt()
            val array = ArrayList<PaintingPieces>(size)
            for (i in 0 until size){
                array.add(PaintingPieces.CREATOR.createFromParcel(source))
            }
            array
        }
    )
}
