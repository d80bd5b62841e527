package app.order.jointtrip

import android.content.Context
import javax.inject.Inject
import app.parameters.IntParameterProvider
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.utils.hasLocationPermission

/**
 * Answers the order screens' questions about the order being made: whether the new order screen
 * is on, whether location can be used, and whether the current order is for now, started or
 * still empty. Every answer is read again on each call.
 */
class NewOrderController @Inject constructor(
    private val context: Context,
    private val orderInteractor: OrderInteractor,
    private val getIntSystemParameterUseCase: IntParameterProvider,
) {

    /**
     * The new order screen can be used: it is switched on and location may be read.
     */
    val isAvailable: Boolean
        get() = isNewOrderEnabled() && hasLocation()

    /**
     * Any non-zero NEW_DESIGN_ORDER_SCREEN turns the new order screen on, as RoutePresenter reads it.
     */
    fun isNewOrderEnabled(): Boolean =
        getIntSystemParameterUseCase.getInt("NEW_DESIGN_ORDER_SCREEN", 0) != 0

    /**
     * The controller drives the order screens only while the new order screen is on.
     */
    fun isEnabled(): Boolean = isNewOrderEnabled()

    /**
     * Coarse or fine location permission is enough.
     */
    fun hasLocation(): Boolean = context.hasLocationPermission

    /**
     * An order without a date is for now.
     */
    fun isAsap(): Boolean = !orderInteractor.order.hasDate()

    /**
     * No route point of the current order is set.
     */
    fun isEmpty(): Boolean = orderInteractor.order.routePoints.all { it == null }

    /**
     * A point is set but the order has not been placed yet.
     */
    fun isNewOrderInProgress(): Boolean = !isEmpty() && orderInteractor.order.orderId == null
}
