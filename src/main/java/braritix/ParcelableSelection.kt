/*
 * Defines two parcelable selection kinds: a trip that carries a single long id, and a stateless
 * order singleton that writes only one int marker.
 */
package braritix

import android.os.Parcel
import android.os.Parcelable

sealed interface ParcelableSelection : Parcelable {
    data class Trip(val id: Long) : ParcelableSelection {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(id)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Trip> = TripCreator()

            class TripCreator : Parcelable.Creator<Trip> {
                // Reads back the single long that writeToParcel wrote, so the write and read order
                // must stay matched.
                override fun createFromParcel(parcel: Parcel): Trip = Trip(parcel.readLong())

                override fun newArray(size: Int): Array<out Trip?> = kotlin.arrayOfNulls(size)
            }
        }
    }

    data object Order : ParcelableSelection {
        override fun describeContents(): Int = 0

        // Only a marker value is written; the singleton carries no state.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Order> = OrderCreator()

        class OrderCreator : Parcelable.Creator<Order> {
            override fun createFromParcel(parcel: Parcel): Order {
                // Consumes the marker int so the parcel position stays aligned for any data that
                // follows.
                parcel.readInt()
                // Returns the existing object, so an unparceled Order is the same instance as the
                // singleton.
                return Order
            }

            override fun newArray(size: Int): Array<out Order?> = kotlin.arrayOfNulls(size)
        }
    }
}
