/*
 * Part of the backend stand-in (see BackendServer): not the real dispatch server. The fixed data it
 * serves - countries, cities, tariffs with their prices per kilometre, a small address list and the
 * stand-in drivers - read from backend-data.json, which ships beside this file.
 */
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

internal class BackendData(root: JsonObject) {

    val countries: List<JsonObject> = root.list("countries")
    val cities: List<JsonObject> = root.list("cities")
    val tariffCategories: List<JsonObject> = root.list("tariffCategories")
    val addresses: List<JsonObject> = root.list("addresses")
    val drivers: List<JsonObject> = root.list("drivers")
    val promos: List<JsonObject> = root.list("promos")
    val markerColors: List<String> = root.getAsJsonArray("markerColors")?.map { it.asString }.orEmpty()

    /** The tags that a rating offers (hello's ReviewPositive for a good ride, ReviewNegative for a bad one): a key and its words. */
    val reviewTags: Map<Boolean, List<JsonObject>> = mapOf(
        true to listOf(obj("Key" to "polite", "Value" to "Polite driver"), obj("Key" to "clean", "Value" to "Clean car")),
        false to listOf(obj("Key" to "late", "Value" to "The driver was late"), obj("Key" to "dirty", "Value" to "Dirty car")),
    )

    /** The custom links of the menu (hello's Menu.Items): inside ones open in the app's web view. */
    val menuLinks: List<JsonObject> = root.list("menuLinks")

    /** The server parameters by section (the app's section prefix), each a name -> value map. */
    val parameters: Map<String, Map<String, String>> =
        root.getAsJsonObject("parameters")?.entrySet()?.associate { section ->
            section.key to section.value.asJsonObject.entrySet().associate { it.key to it.value.asString }
        }.orEmpty()

    /** The remote strings (GetStringResource): code -> locale -> text (a test may take one away). */
    val strings: MutableMap<String, Map<String, String>> =
        root.getAsJsonObject("strings")?.entrySet()?.associate { code ->
            code.key to code.value.asJsonObject.entrySet().associate { it.key to it.value.asString }
        }.orEmpty().toMutableMap()

    /** What Settings2 answers besides the locales (ShareMessage ...). */
    val settings: JsonObject = root.getAsJsonObject("settings") ?: JsonObject()

    val tariffs: List<JsonObject> get() = tariffCategories.flatMap { it.list("Tariffs") }

    fun tariff(classId: Int): JsonObject? = tariffs.firstOrNull { it.int("ClassID") == classId }

    fun city(id: Int): JsonObject? = cities.firstOrNull { it.int("Id") == id || it.int("PlaceId") == id }

    fun nearestCity(lat: Double, lon: Double): JsonObject =
        cities.minBy { distanceKm(lat, lon, it.double("Latitude"), it.double("Longitude")) }

    /** The addresses nearest to the point, closest first, within [radiusKm]. */
    fun nearestAddresses(lat: Double, lon: Double, radiusKm: Double, limit: Int): List<JsonObject> =
        addresses.map { it to distanceKm(lat, lon, it.double("Latitude"), it.double("Longitude")) }
            .filter { it.second <= radiusKm }
            .sortedBy { it.second }
            .take(limit)
            .map { it.first }

    /** Every word of [query] must start a word of the address's name, house or comment; [cityId]'s addresses come first. */
    fun searchAddresses(query: String, cityId: Int?): List<JsonObject> {
        val words = query.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return emptyList()
        return addresses.filter { address ->
            val text = listOf("Name", "House", "Comment").joinToString(" ") { address.string(it).orEmpty() }
            val own = text.lowercase().split(Regex("[^\\p{L}\\p{N}]+"))
            words.all { word -> own.any { it.startsWith(word) } }
        }.sortedBy { cityId != null && it.int("CityID") != cityId }
    }

    companion object {
        private const val FILE = "backend-data.json"

        /**
         * The file named by the system property backend.data, else backend/backend-data.json on the
         * class path, else stubs/backend/backend-data.json under the working directory.
         */
        fun load(): BackendData {
            val text = System.getProperty("backend.data")?.let { File(it).readText() }
                ?: BackendData::class.java.getResourceAsStream("/backend/$FILE")?.use { it.reader().readText() }
                ?: File("stubs/backend/$FILE").takeIf { it.isFile }?.readText()
                ?: error("backend data not found: set -Dbackend.data=<path to $FILE>")
            return BackendData(JsonParser.parseString(text).asJsonObject)
        }

        fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
            return 2 * 6371.0 * asin(sqrt(a))
        }
    }
}

internal fun JsonObject.list(name: String): List<JsonObject> =
    getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

internal fun JsonObject.string(name: String): String? =
    get(name)?.takeIf { it.isJsonPrimitive }?.asString

internal fun JsonObject.int(name: String): Int? = string(name)?.toDoubleOrNull()?.toInt()

internal fun JsonObject.double(name: String): Double = string(name)?.toDoubleOrNull() ?: 0.0
