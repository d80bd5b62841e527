/*
 * Reports tariff-screen events, each tagged with a uid. trackTariffsOpened stores the trip id from
 * its bundle, and every later call reuses it to resolve the uid. Calls made before the screen is
 * opened therefore look up a null trip id.
 */
package app.analytics5

import android.os.Bundle
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.usecase2.OrderTextSupplier
import app.usecase2.TripTitleLookup
import com.priravik.priravik.struct.Tariff

class TariffsAnalytics(
    private val analytics: NavigationListener,
    private val getOrderUidUseCase: OrderTextSupplier,
    private val getTripUidUseCase: TripTitleLookup
) : TariffsTracker {
    /**
     * This stays null until trackTariffsOpened runs, and it is overwritten each time that method
     * runs.
     */
    private var tripId: Long? = null

    private fun resolveUid(): String {
        // The trip lookup is tried first. A null or blank result falls back to the order supplier,
        // so "" or "  " from the trip lookup both lead to the order uid.
        return getTripUidUseCase.invoke(tripId)?.takeIf { it.isNotBlank() } ?: getOrderUidUseCase.invoke()
    }

    override fun trackTariffsOpened(bundle: Bundle?) {
        // A missing key gives 0, while a null bundle gives null.
        tripId = bundle?.getLong("extraTripId", 0)
        val uid = resolveUid()
        val categoryCode = bundle?.getString("categoryCode")
        val selectedTariffs = bundle?.getIntegerArrayList("selectedTariffs")
        analytics.onEvent(NavigationRoute("tTariffsOpen",
            mapOf("uid" to uid, "code" to (categoryCode.orEmpty()), "idTariffs" to (selectedTariffs.orEmpty()).joinToString(",") { it.toString() })))
    }

    override fun trackTariffInfo() {
        analytics.onEvent(NavigationRoute("bTariffInfo",
            mapOf("uid" to resolveUid())))
    }

    override fun trackTariffsOk(tariffList: List<Tariff>) {
        // An empty list sends no event.
        if (tariffList.isNotEmpty()) {
            val values = tariffList.map { it.getClassId() }.joinToString(",")
            analytics.onEvent(NavigationRoute("bTariffOk",
                mapOf("id_tariff" to values, "uid" to resolveUid())))
        }
    }

    override fun trackTariffSelected(tariffId: Int, multi: Boolean, idList: List<Int>) {
        // Examples: multi false with [5] sends cTariff. Multi true with [5, 8] and tariffId 8
        // sends cTariffMulti with st "1". Multi false with two ids, or any empty list, sends
        // nothing.
        if (!multi && idList.size == 1) {
            analytics.onEvent(NavigationRoute("cTariff",
                mapOf("tp" to tariffId.toString(), "uid" to resolveUid())))
        } else if (idList.isNotEmpty() && multi) {
            val selected = if (idList.contains(tariffId)) "1" else "0"
            analytics.onEvent(NavigationRoute("cTariffMulti",
                mapOf("tp" to tariffId.toString(), "st" to selected, "uid" to resolveUid())))
        }
    }
}
