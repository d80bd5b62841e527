package geolocation

import android.location.Location
import android.os.SystemClock
import kotlin.random.Random

/**
 * Creates a gps location with random accuracy, speed and bearing
 *
 * @receiver  Pair<Double,Double> should return latitude, longitude pair
 * @return    Location, or null on failure
 */
fun Pair<Double, Double>.fromPair() = runCatching {
    // first is latitude and second is longitude, the reverse of createLocation. nextInt excludes
    // the upper bound: accuracy 1–199, speed 1–9, bearing 0–359. Any exception yields null.
    Location("gps").apply {
        latitude = first
        longitude = second
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        accuracy = Random.nextInt(1, 200).toFloat()
        speed = Random.nextInt(1, 10).toFloat()
        bearing = Random.nextInt(0, 360).toFloat()
    }
}.getOrNull()
