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
import delivery.DeliveryOptionsData
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel

/**
 * Base view model for the route screen. Subclasses supply route editing, panel creation and the
 * LiveData streams the screen observes.
 */
abstract class RoutePresenter(
    internal val booleanSystemParameterUseCase: BooleanParameterProvider,
    private val intSystemParameterUseCase: IntParameterProvider
) : BaseViewModel() {

    /**
     * Lets subclasses use the boolean parameter provider, since the constructor property itself is
     * private.
     */
    protected val useCase get() = booleanSystemParameterUseCase

    /**
     * Open so a subclass can start a different search screen or add extras to the intent.
     */
    open fun createAddressSearch(context: Context): Intent = Intent(
        context,
        AddressSearchActivity::class.java
    )

    fun isNewOrderDesignEnabled(): Boolean {
        // Any non-zero value counts as enabled, so 2 or -1 turn the new design on just like 1.
        return intSystemParameterUseCase.getInt("NEW_DESIGN_ORDER_SCREEN", 0) != 0
    }

    abstract fun isEditable(): Boolean

    abstract suspend fun updateRoutePoint(pointId: Int, itemId: Int)

    abstract suspend fun removeRoutePoint(pointId: Int)

    abstract suspend fun changeRoutePointName(pointId: Int, name: String?)

    abstract suspend fun isRouteCanBeOrdered(): Boolean

    /**
     * The context is nullable, so implementations must be able to build the bundle without one.
     */
    abstract suspend fun getSearchAddressDataBundle(
        context: Context?,
        pointId: Int,
        routeAdapterItem: RouteAdapterItem? = null
    ): Bundle

    abstract fun observeIsPanelShown(): LiveData<Boolean>

    abstract fun observeRoutePointsTitles(): LiveData<Pair<CharSequence, CharSequence>>

    abstract fun observeRoutePointsHints(): LiveData<Pair<CharSequence, CharSequence>>

    abstract fun observeRouteLoadingLiveData(): LiveData<Boolean>

    abstract fun observeIsAddressEditable(): LiveData<Boolean>

    abstract fun observeAdditionalLiveData(): LiveData<ToRoutePointContent>

    abstract fun observeWaypointsBrariTixEnableLiveData(): LiveData<Boolean>

    abstract fun observeDeliveryEnableLiveData(): LiveData<Boolean>

    abstract fun observeRouteOptionsLiveData(): LiveData<FromRoutePointContent>

    abstract fun observeCurrentRoutePointSelection(): LiveData<Int>

    abstract suspend fun getRouteDistanceText(distance: Int?): CharSequence

    abstract suspend fun onChooseWaypointsClick(
        pointId: Int,
        address: String,
        comment: String?,
        request: MeetPointsPanel.BrariTixRequest
    ): MeetPointsPanel

    abstract suspend fun onRouteEditClick(routeEditRequest: EditRoutePanel.EditRouteRequest?): EditRoutePanel

    abstract suspend fun deliveryOptions(options: DeliveryOptionsData?): DeliveryOptionsPanel

    abstract suspend fun saveRouteDetails(withBrariTix: Boolean, deliveryComment: String?, deliveryCommentDetails: String?)

    abstract suspend fun getRouteDescription(context: Context?): String
}
