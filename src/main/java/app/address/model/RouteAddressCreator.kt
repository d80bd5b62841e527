/*
 * Rebuilds a RouteAddress from a Parcel by reading fields in the same order and format that
 * RouteAddress.writeToParcel writes them, then passing them positionally to the constructor.
 * Reading out of step with the writer shifts every later field.
 */
package app.address.model

import android.os.Parcel
import android.os.Parcelable

/**
 * `Parcelable.Creator` implementation for [RouteAddress].
 */
class RouteAddressCreator : Parcelable.Creator<RouteAddress> {

    override fun createFromParcel(parcel: Parcel): RouteAddress {
        // Each nullable Int is a presence flag followed by the value only when the flag is
        // non-zero; a 0 flag means nothing else is read for that field.
        val id: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
        val name = parcel.readString()
        val house = parcel.readString()
        val addressID: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
        val addressName = parcel.readString()
        val zoneId: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
        val zoneName = parcel.readString()
        val comment = parcel.readString()
        val cityID: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
        val baseID: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
        val isAddress: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
        val placeName = parcel.readString()
        val placeDescription = parcel.readString()
        val patternName = parcel.readString()
        val markerColor = parcel.readString()
        // After a non-zero flag, the nested objects are read by their own CREATOR.
        val coordinate: Coordinate? = if (parcel.readInt() == 0)
            null else Coordinate.CREATOR.createFromParcel(parcel)
        val highlightCoordinate: HighlightCoordinate? = if (parcel.readInt() == 0)
            null else HighlightCoordinate.CREATOR.createFromParcel(parcel)

        val title = parcel.readString()
        val historyId = parcel.readLong()
        val subtitle = parcel.readString()
        val addressType = parcel.readString()
        val category = parcel.readString()
        val traceResponse = parcel.readString()

        // localSource is stored by enum name. A flag of 1 with a null string throws from !!, and a
        // name not in NavigationSource makes valueOf throw IllegalArgumentException.
        val localSource = if (parcel.readInt() == 0) null else NavigationSource.valueOf(parcel.readString()!!)
        val localLocationAccuracy = if (parcel.readInt() == 0) null else parcel.readInt()
        val localDeliveryTime = if (parcel.readInt() == 0) null else parcel.readInt()
        val localZoom = parcel.readInt()

        // Arguments are positional, so their order must follow the order of the RouteAddress
        // constructor's parameters.
        return RouteAddress(
            id, name, house, addressID, addressName, zoneId, zoneName, comment, cityID, baseID,
            isAddress, placeName, placeDescription, patternName, markerColor, coordinate,
            highlightCoordinate, title, historyId, subtitle, addressType, category,
            traceResponse, localSource, localLocationAccuracy, localDeliveryTime, localZoom)
    }

    override fun newArray(size: Int): Array<RouteAddress?> {
        return arrayOfNulls(size)
    }
}
