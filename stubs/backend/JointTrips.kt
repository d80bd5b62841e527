/*
 * Part of the backend stand-in (see BackendServer): not the real dispatch server. Shared intercity
 * rides: the stand-in drivers drive between every two cities of the data set, one ride each a day,
 * with four seats; riders search them (GetJointTrips, GetJointTripsCount), look at one
 * (GetJointTripInfo/<id>), book seats on it (EnterJointTrip/<id>) and leave it (LeaveJointTrip/<id>).
 */
package backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import okhttp3.mockwebserver.MockResponse

/** One shared ride: [seats] holds the seats each rider (by phone) has booked. */
internal class JointRide(val id: Long, val from: JsonObject, val to: JsonObject, val driver: JsonObject, val start: Long) {
    val seats = mutableMapOf<String, Int>()
    val freeSeats: Int get() = SEATS - seats.values.sum()

    companion object {
        const val SEATS = 4
    }
}

internal class JointTrips(private val server: BackendServer) {

    private val state get() = server.state
    private val data get() = server.state.data
    private val rides = mutableListOf<JointRide>()

    /** The rides of the next day, made on the first search: each driver leaves every city once. */
    @Synchronized
    fun rides(): List<JointRide> {
        if (rides.isEmpty()) {
            val hour = 3600L
            val first = (Order.now() / hour + 2) * hour
            data.cities.forEach { from ->
                data.cities.filter { it !== from }.forEach { to ->
                    data.drivers.forEachIndexed { index, driver ->
                        rides += JointRide(state.nextId(), from, to, driver, first + index * 3 * hour)
                    }
                }
            }
        }
        return rides
    }

    /** The ride of [id], if there is one. */
    @Synchronized
    fun ride(id: Long?): JointRide? = rides().firstOrNull { it.id == id }

    private fun ride(call: BackendCall): JointRide? = ride(call.args.lastOrNull()?.toLongOrNull())

    /** The driver of the ride [id] for a rider with seats on it (the ride screen calls the driver by the ride's id). */
    @Synchronized
    fun driver(id: Long?, phone: String): JsonObject? = ride(id)?.takeIf { it.seats.containsKey(phone) }?.driver

    /** The city a route point names (its PlaceId), else the one nearest to its coordinates. */
    private fun cityOf(point: JsonObject?): JsonObject? = point?.let { p ->
        p.int("PlaceId")?.let(data::city)
            ?: p.get("Latitude")?.let { data.nearestCity(p.double("Latitude"), p.double("Longitude")) }
    }

    /** Rides from the city of From to the city of To (either may be left out), leaving after DateTime. */
    private fun found(call: BackendCall): List<JointRide> {
        val from = cityOf(call.field("From")?.takeIf { it.isJsonObject }?.asJsonObject)
        val to = cityOf(call.field("To")?.takeIf { it.isJsonObject }?.asJsonObject)
        val after = call.text("DateTime")?.let(::parseDate) ?: Order.now()
        return rides().filter { (from == null || it.from === from) && (to == null || it.to === to) && it.start >= after && it.freeSeats > 0 }
    }

    fun search(call: BackendCall, session: Session): MockResponse {
        val found = synchronized(this) { found(call).map { summary(it, session.phone) } }
        return json(obj("Success" to true, "Orders" to found, "CacheGuid" to (call.text("CacheGuid") ?: UUID.randomUUID().toString())))
    }

    fun count(call: BackendCall, session: Session): MockResponse {
        val count = synchronized(this) { found(call).size }
        return json(obj("Success" to true, "Count" to count, "CacheGuid" to (call.text("CacheGuid") ?: UUID.randomUUID().toString())))
    }

    fun info(call: BackendCall, session: Session): MockResponse = synchronized(this) {
        val ride = ride(call) ?: return failure("No such ride")
        val booked = ride.seats[session.phone]
        val base = server.baseUrl
        val photo = base + "upload/driver-${data.drivers.indexOf(ride.driver) + 1}.png"
        json(
            obj(
                "Success" to true,
                "Id" to ride.id,
                "StatusCode" to if (booked != null) "DRIVER_SET_PRE" else "ENTERED",
                "Route" to obj("Points" to listOf(point(ride.from), point(ride.to))),
                "PriceDetails" to price(ride),
                "Driver" to obj(
                    "Name" to ride.driver.string("Name"),
                    "Photo" to obj("Source" to photo, "Preview" to photo),
                    "Rating" to obj("Value" to 4.8),
                ),
                "FreeSeats" to ride.freeSeats,
                "ClientInfoDetails" to booked?.let { obj("SeatsReserved" to it, "Status" to "ACCEPTED") },
                "Details" to obj(
                    "Status" to if (booked != null) "You have $booked seat(s) on this ride" else "${ride.freeSeats} seats free",
                    "Time" to date(ride.start),
                    "Comment" to "${ride.driver.string("CarColor")} ${ride.driver.string("Car")}, ${ride.driver.string("CarNumber")}",
                ),
                "AllowChatToDriver" to (booked != null),
                "AllowCallToDriver" to (booked != null),
                "CanEnter" to (booked == null && ride.freeSeats > 0),
            )
        )
    }

    /** Books ReservedSeats seats for the rider, if the ride still has them. */
    fun enter(call: BackendCall, session: Session): MockResponse = synchronized(this) {
        val ride = ride(call) ?: return failure("No such ride")
        val seats = call.text("ReservedSeats")?.toIntOrNull()?.takeIf { it > 0 } ?: return failure("Choose the seats")
        if (ride.seats.containsKey(session.phone)) return failure("You are already on this ride")
        if (seats > ride.freeSeats) return failure("Only ${ride.freeSeats} seats are free")
        ride.seats[session.phone] = seats
        success("$seats seat(s) booked")
    }

    fun leave(call: BackendCall, session: Session): MockResponse = synchronized(this) {
        val ride = ride(call) ?: return failure("No such ride")
        if (ride.seats.remove(session.phone) == null) return failure("You are not on this ride")
        success()
    }

    private fun summary(ride: JointRide, phone: String): JsonObject = obj(
        "Id" to ride.id,
        "ClientInfoShort" to ride.seats[phone]?.let { obj("SeatsReserved" to it, "Status" to "ACCEPTED") },
        "Points" to listOf(point(ride.from), point(ride.to)),
        "PriceDetails" to price(ride),
        "FreeSeats" to ride.freeSeats,
        "StartDateTimeString" to date(ride.start),
    )

    private fun point(city: JsonObject): JsonObject = obj(
        "Title" to city.string("Name"),
        "Subtitle" to city.string("Region"),
        "Latitude" to city.double("Latitude"),
        "Longitude" to city.double("Longitude"),
        "PlaceId" to city.int("PlaceId"),
        "PlaceName" to city.string("Name"),
    )

    /** A seat costs a tenth of a currency unit a kilometre between the city centres. */
    private fun price(ride: JointRide): JsonObject {
        val km = BackendData.distanceKm(ride.from.double("Latitude"), ride.from.double("Longitude"), ride.to.double("Latitude"), ride.to.double("Longitude"))
        val currency = data.countries.firstOrNull { it.int("ID") == ride.from.int("CountryId") }?.string("CurrencyCode").orEmpty()
        val value = Math.round(km) / 10.0
        return obj("Title" to "A seat", "Subtitle" to BackendState.money(value, currency), "Value" to value)
    }

    private fun format() = SimpleDateFormat(DATE, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    private fun date(seconds: Long): String = format().format(Date(seconds * 1000))

    private fun parseDate(text: String): Long? = runCatching { format().parse(text)!!.time / 1000 }.getOrNull()

    companion object {
        /** The app's date format (AppConfig), in UTC. */
        const val DATE = "dd.MM.yyyy HH:mm"
    }
}
