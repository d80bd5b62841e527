package dto.route

import com.google.gson.annotations.SerializedName

/**
 * An address point as the server sends it in route and address lists. The local fields are set on
 * the device only: where the point came from, the location's accuracy, the delivery time and the
 * map zoom.
 */
data class RouteAddressDto(
    @SerializedName("ID") val id: Int? = null,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("House") val house: String? = null,
    @SerializedName("AddressID") val addressId: Int? = null,
    @SerializedName("AddressName") val addressName: String? = null,
    @SerializedName("ZoneID") val zoneId: Int? = null,
    @SerializedName("ZoneName") val zoneName: String? = null,
    @SerializedName("Comment") val comment: String? = null,
    @SerializedName("CityID") val cityId: Int? = null,
    @SerializedName("BaseID") val baseId: Int? = null,
    @SerializedName("IsAddress") val isAddress: Int? = null,
    @SerializedName("PlaceName") val placeName: String? = null,
    @SerializedName("PlaceDescription") val placeDescription: String? = null,
    @SerializedName("PatternName") val patternName: String? = null,
    @SerializedName("MarkerColor") val markerColor: String? = null,
    @SerializedName("Latitude") val latitude: Double? = null,
    @SerializedName("Longitude") val longitude: Double? = null,
    @SerializedName("HistoryID") val historyId: Long? = null,
    @SerializedName("Title") val title: String? = null,
    @SerializedName("Subtitle") val subtitle: String? = null,
    @SerializedName("Highlight") val highlight: HighlightDto? = null,
    @SerializedName("AddressType") val addressType: String? = null,
    @SerializedName("Category") val category: String? = null,
    @SerializedName("TraceResponse") val traceResponse: String? = null,
    @SerializedName("LocalSource") val localSource: String? = null,
    @SerializedName("LocalLocationAccuracy") val localLocationAccuracy: Int? = null,
    @SerializedName("LocalDeliveryTime") val localDeliveryTime: Int? = null,
    @SerializedName("LocalZoom") val localZoom: Int = 0
)
