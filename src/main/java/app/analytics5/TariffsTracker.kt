/*
 * Declares the tariff-screen callbacks for opening, info, confirmation and single or multiple
 * selection.
 */
package app.analytics5

import android.os.Bundle
import com.priravik.priravik.struct.Tariff

interface TariffsTracker {
    fun trackTariffsOpened(bundle: Bundle?)
    fun trackTariffInfo()
    fun trackTariffsOk(tariffList: List<Tariff>)
    fun trackTariffSelected(tariffId: Int, multi: Boolean, idList: List<Int>)
}
