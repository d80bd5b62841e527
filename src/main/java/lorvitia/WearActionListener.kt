/*
 * Callback that receives a possibly null WearAction carrying WearTrip data.
 */
package lorvitia

import com.priravik.feature.wear.models.WearAction
import com.priravik.feature.wear.models.WearTrip

interface WearActionListener {
    fun onAction(action: WearAction<WearTrip>?)
}
