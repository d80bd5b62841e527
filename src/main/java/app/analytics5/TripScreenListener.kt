/*
 * Declares the callbacks a trip screen receives: show and hide pairs for order status, route
 * loading, cancel and tips dialogs, payment and trip info, support, map, timer, errors, network
 * loss and the Pronto loading, progress and blocked states, plus price hints, rating, driver info,
 * a Pronto counter and permission results. Most model arguments are nullable, and reset takes
 * none.
 */
package app.analytics5

import android.content.Context
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Tariff
import app.dto6.OrderStatus
import app.dto6.Pay2Driver
import app.dto6.ServiceDialog
import app.payment2.PaymentMethod
import app.result.KeyValue

interface TripScreenListener {

    fun openDriverProfile(context: Context?, driverUid: Long?, driverName: String?, driverPhone: String?)

    fun hideStatus()

    fun showOrder(show: Boolean, order: OrderStatus?)

    fun showRouteLoading()

    fun showRouteError()

    fun showSupport(supportNumber: String?)

    fun hideRouteLoading()

    fun showCancelDialog()

    fun hideCancelDialog()

    fun showTipsDialog()

    fun hideTipsDialog()

    fun showRating(rating: Int)

    /**
     * Both arrival values are nullable and of different types, Long for the time and Int for the
     * duration.
     */
    fun showTimer(visible: Boolean, driverArrivalTime: Long?, driverArrivalDuration: Int?, haveMultiOrder: Boolean)

    fun showPaymentInfo(methodType: PaymentMethod?, tariff: Tariff?, show: Boolean)

    fun hidePaymentInfo()

    fun showTripInfo(context: Context, show: Boolean, info: ServiceDialog?)

    fun hideTripInfo()

    fun hideSupport()

    fun setMapLocked(locked: Boolean)

    fun shareOrder()

    fun hideShareOrder()

    fun showMap()

    fun hideMap()

    fun showDriverInfo(driverUid: Long?, orderId: Int?, isPreOrder: Boolean)

    fun hideTimer()

    /**
     * scanned and route are separate nullable Option lists.
     */
    fun showRoutePoints(context: Context, info: ServiceDialog?, scanned: List<Option>?, route: List<Option>?)

    /**
     * Shares its signature with handlePermissionResult in AddressSearchTracker.
     */
    fun handlePermissionResult(permissions: Array<String>, grantResults: IntArray, source: String)

    fun showPriceOne(hintMessage: String, priorityPrice: Float?)

    fun showPriceTwo(hintMessage: String, priorityPrice: Float?)

    fun showPriceThree(hintMessage: String, priorityPrice: Float?)

    fun showError()

    fun setLoading(loading: Boolean)

    fun hideError()

    fun showPriceFour(hintMessage: String, priorityPrice: Float?)

    fun showStatus()

    fun showServiceDialog(dialog: Pay2Driver?)

    fun showMessage(message: String?)

    fun showTariff(order: OrderStatus?)

    fun showNoNetwork()

    fun hideNoNetwork()

    fun showProntoLoading()

    fun showProntoStatus(statusCode: Int, counterActive: Boolean)

    fun showProntoBanner(promoData: KeyValue?)

    fun reset()

    fun showOrderDetails(context: Context, info: ServiceDialog?)

    fun hideProntoLoading()

    fun showProntoProgress()

    fun hideProntoProgress()

    fun showProntoBlocked()

    fun hideProntoBlocked()

    fun showProntoRetryButton()

    /**
     * The counter takes a whole number of seconds.
     */
    fun showProntoCounter(seconds: Int)
}
