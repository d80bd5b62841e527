/*
 * Declares navigation entry points: tabs by integer id, screens taking a nullable User and city, a
 * URL, an action id, and a suspending trip load from a LinkItem.
 */
package app.analytics5

import com.priravik.priravik.struct.LinkItem
import app.geo.City
import app.profile.User

interface TabNavigator {

    fun selectTab(id: Int)

    /**
     * withChildFragment defaults to false.
     */
    fun openTab(id: Int, withChildFragment: Boolean = false)

    fun showTab(id: Int)

    fun openAddress(address: User?, city: City, route: Boolean)

    fun openOrders()

    fun openPayment(address: User?, city: Int?)

    fun openHistory()

    fun openUrl(url: String)

    fun openHome()

    fun openDetails(address: User?, city: Int?)

    fun openChat(address: User?, city: Int?)

    fun openRoute(address: User?, city: Int?)

    fun openWallet()

    suspend fun loadTrip(tariff: LinkItem)

    fun openProfile()

    fun openSettings()

    fun openScreen(action: Int)
}
