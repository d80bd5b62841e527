/*
 * Fun interface, so a lambda can build a SpeedUpViewModel from a Bundle.
 */
package app.trip.speedup

import android.os.Bundle
import com.priravik.priravik.feature.trip.speedup.SpeedUpViewModel

fun interface SpeedUpScreenFactory {
    fun create(bundle: Bundle): SpeedUpViewModel
}
