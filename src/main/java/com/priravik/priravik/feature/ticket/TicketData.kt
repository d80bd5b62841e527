/*
 * Ticket summary that can travel in a Parcel or Bundle. It is built from a key/value response,
 * where only the note type is known, or from a Ticket entity that copies every field.
 * writeToParcel and TicketDataCreator must use the same field order.
 */
package com.priravik.priravik.feature.ticket

import android.os.Parcel
import android.os.Parcelable
import app.result.KeyValue
import app.ticket.model.Ticket

data class TicketData(
        val id: Long,
        val baseId: Int,
        val status: String,
        val noteTypeId: Int,
        val noteType: String,
        val isClosed: Boolean)
    : Parcelable{

    companion object{
        /**
         * A null pair, a null key or a non-numeric key such as "abc" gives noteTypeId -1. The
         * other fields get -1, an empty string or false.
         */
        fun fromResponse(keyValue: KeyValue?): TicketData{
            return TicketData(
                id = -1,
                baseId = -1,
                status = "",
                noteTypeId = keyValue?.key?.toIntOrNull() ?: -1,
                noteType = keyValue?.value ?: "",
                isClosed = false)
        }

        fun fromEntity(source: Ticket): TicketData{
            return TicketData(
                id = source.id,
                baseId = source.baseId,
                status = source.status,
                noteTypeId = source.noteTypeId,
                noteType = source.noteType,
                isClosed = source.isClosed
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TicketData> =  TicketDataCreator()
    }

    class TicketDataCreator : Parcelable.Creator<TicketData>{
        /**
         * Reads follow writeToParcel's order: Long, Int, String, Int, String, Int. The !! relies
         * on both strings having been written from non-null fields.
         */
        override fun createFromParcel(parcel: Parcel): TicketData {
            return TicketData(
                id = parcel.readLong(),
                baseId = parcel.readInt(),
                status = parcel.readString()!!,
                noteTypeId = parcel.readInt(),
                noteType = parcel.readString()!!,
                isClosed = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TicketData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeLong(id)
            writeInt(baseId)
            writeString(status)
            writeInt(noteTypeId)
            writeString(noteType)
            // The Boolean is stored as 1 or 0, and createFromParcel reads any non-zero value as
            // true.
            writeInt(if (isClosed) 1 else 0)
        }
    }
}
