/*
 * Contract for a route screen's view model: subclasses expose LiveData streams for titles, hints,
 * loading, editability, options, info and step, and implement suspend actions that change, rename
 * or remove route points, save details and open meet-point, edit-route and delivery panels. The
 * base class itself only reads feature parameters from its two providers and builds the address
 * search intent.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import app.parameters.BooleanParameterProvider
import app.parameters.IntParameterProvider
import route.adapter.RouteAdapterItem
import app.ui.route.FromRoutePointContent
import app.ui.route.ToRoutePointContent
import app.route.point.RoutePoint
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel

abstract class RoutePresenter(
    internal val booleanSystemParameterUseCase: BooleanParameterProvider,
    private val intSystemParameterUseCase: IntParameterProvider
) : BaseViewModel() {

    /**
     * Getter alias for the boolean provider, so subclasses can read it under this shorter name.
     */
    protected val useCase get() = booleanSystemParameterUseCase

    /**
     * Open so subclasses can replace the intent; the base version only targets the search activity
     * with no extras.
     */
    open fun createAddressSearchIntent(context: Context): Intent = Intent(
        context,
        AddressSearchActivity::class.java
    )

    /**
     * Returns exactly what isNewOrderDesignEnabled returns, so both names always give one answer.
     */
    fun isNewDesignOrderScreenEnabled(): Boolean = isNewOrderDesignEnabled()

    fun isNewOrderDesignEnabled(): Boolean {
        // Enabled for any nonzero value, e.g. 1 or -1; only 0 means disabled.
        return intSystemParameterUseCase.getInt("NEW_DESIGN_ORDER_SCREEN", 0) != 0
    }

    abstract fun isOrderEditable(): Boolean

    abstract suspend fun updateRoutePoint(pointId: Int, itemId: Int)

    abstract suspend fun removeRoutePoint(pointId: Int)

    abstract suspend fun renameRoutePoint(pointId: Int, name: String?)

    abstract suspend fun isUserAuthorized(): Boolean

    /**
     * routeAdapterItem defaults to null, so callers may pass only context and pointId.
     */
    abstract suspend fun getSearchAddressDataBundle(
        context: Context?,
        pointId: Int,
        routeAdapterItem: RouteAdapterItem? = null
    ): Bundle

    abstract fun observePanelVisible(): LiveData<Boolean>

    abstract fun observeRouteTitles(): LiveData<Pair<CharSequence, CharSequence>>

    abstract fun observeRouteHints(): LiveData<Pair<CharSequence, CharSequence>>

    abstract fun observeRouteLoading(): LiveData<Boolean>

    abstract fun observeAddressEditable(): LiveData<Boolean>

    abstract fun observeRouteOptions(): LiveData<ToRoutePointContent>

    abstract fun observeMeetPointsEnabled(): LiveData<Boolean>

    abstract fun observeDeliveryEnabled(): LiveData<Boolean>

    abstract fun observeRouteInfo(): LiveData<FromRoutePointContent>

    abstract fun observeRouteStep(): LiveData<Int>

    abstract suspend fun getRouteDistanceText(distance: Int?): CharSequence?

    abstract suspend fun openMeetPoints(
        pointId: Int,
        address: String,
        comment: String?,
        request: MeetPointsPanel.BrariTixListener
    ): MeetPointsPanel

    abstract suspend fun openEditRoute(listener: EditRoutePanel.Listener?): EditRoutePanel

    /**
     * Both the point and the result may be null, so callers must handle a missing panel.
     */
    abstract suspend fun openDeliveryOptions(deliverablePoint: RoutePoint?): DeliveryOptionsPanel?

    abstract suspend fun saveRouteDetails(withBrariTix: Boolean, deliveryComment: String?, deliveryCommentDetails: String?)

    abstract suspend fun getRouteSummary(context: Context?): String?
}
