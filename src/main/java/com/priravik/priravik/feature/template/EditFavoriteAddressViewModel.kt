/*
 * Drives a screen that creates or edits one saved trip template holding a single address.
 * loadFavorite must run first: it fetches the template by id, or falls back to a fresh
 * TripTemplate, and publishes the title, save flag, name, marker color hints, point selection and
 * header. Later calls change the held template in place (name, marker color, first route point)
 * and republish the point selection. saveFavorite validates and sends the template, and
 * removeFavorite deletes it. Outcomes reach the UI as ObservableLiveData events, and most updates
 * go through setOrPost so they can be made from any thread.
 */
package com.priravik.priravik.feature.template

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import app.address.model.RouteAddress
import app.analytics5.TemplateTracker
import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.domain.interactor.FavoritesInteractor
import com.priravik.priravik.feature.address_search.AddressSearchArguments
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TripTemplate
import kotlinx.coroutines.launch
import ui.widgets.ObservableLiveData
import app.mapping.EntityMapper
import app.route.point.RoutePoint
import app.res.StringIds
import braritix.ParcelableSelection
import com.priravik.priravik.struct.Tariff
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.user.DebugUserProvider
import orderui.randomElement

@HiltViewModel
class EditFavoriteAddressViewModel @Inject constructor(
    private val stringManager: StringManager,
    private val favoritesInteractor: FavoritesInteractor,
    private val favoritesAnalytics: TemplateTracker,
    private val getUserUseCase: DebugUserProvider,
) : BaseViewModel() {
    /**
     * Stays null until loadFavorite's coroutine finishes, so any setter called earlier does
     * nothing, because every access uses a safe call.
     */
    private var favorite: TripTemplate? = null

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading
    /**
     * Busy flag shared by removeFavorite and saveFavorite, not only by deletion.
     */
    private val mutableRemoving = ObservableLiveData<Boolean>()
    val removing: LiveData<Boolean> = mutableRemoving

    private val mutableTitle = MutableLiveData<String?>()
    val title: LiveData<String?> = mutableTitle

    private val mutableSaveEnabled = MutableLiveData<Boolean>()
    val saveEnabled: LiveData<Boolean> = mutableSaveEnabled
    private val mutableAddressName = MutableLiveData<String>()
    val addressName: LiveData<String> = mutableAddressName
    /**
     * First is the list of marker colors offered, second the preselected one: random for a new
     * template, the stored one when editing.
     */
    private val mutableAddressHints = MutableLiveData<Pair<List<String>, String?>>()
    val addressHints: LiveData<Pair<List<String>, String?>> = mutableAddressHints
    /**
     * First is the placeId of the user location after applyDebugOverrides, second the template's
     * first route point mapped to an entity, or null when there is none.
     */
    private val mutablePointSelection = MutableLiveData<Pair<Int?, RouteAddress?>>()
    val pointSelection: LiveData<Pair<Int?, RouteAddress?>> = mutablePointSelection
    private val mutableHeader = MutableLiveData<String>()
    val header: LiveData<String> = mutableHeader

    private val mutableSaveCompleted = ObservableLiveData<Unit>()
    val saveCompleted: LiveData<Unit> = mutableSaveCompleted
    private val mutableError = ObservableLiveData<String?>()
    val error: LiveData<String?> = mutableError
    private val mutableDeleteResult = ObservableLiveData<SuccessMessageResponse?>()
    val deleteResult: LiveData<SuccessMessageResponse?> = mutableDeleteResult

    // Sets the value directly on the main thread, posts it otherwise.
    private fun <T> MutableLiveData<T>.setOrPost(value: T) {
        // setValue only works on the main thread, so background callers fall back to postValue,
        // which delivers the value later on the main thread.
        if (Looper.getMainLooper().isCurrentThread) {
            setValue(value)
        } else {
            postValue(value)
        }
    }

    /**
     * Any result other than a resource or a remote string becomes an empty string rather than
     * failing.
     */
    private fun StringManager.str(id: Int): String =
        when (val result = resolve(StringRequest.ResourceId(id))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }

    /**
     * A null id skips the lookup, and a lookup that returns null takes the same new-template
     * branch.
     */
    fun loadFavorite(id: Long?) {
        // Assigned directly rather than through setOrPost, so the caller must be on the main
        // thread.
        mutableLoading.value = true
        launch {
            val favorite = if (id != null) {
                favoritesInteractor.getFavorite(id)
            } else null
            if (favorite == null) {
                mutableTitle.setOrPost(stringManager.str(StringIds.newFavoriteTitle))
                mutableSaveEnabled.setOrPost(false)
                val hints = favoritesInteractor.getMarkerColors()?.toList().orEmpty()
                // With no colors, randomOrNull gives null and no hint is preselected.
                mutableAddressHints.setOrPost(Pair(hints, hints.randomOrNull()))

                val pointId = getUserUseCase.applyDebugOverrides().location?.placeId
                mutablePointSelection.setOrPost(Pair(pointId, null))
                mutableHeader.setOrPost(stringManager.str(StringIds.addTemplate))

            } else {
                mutableTitle.setOrPost(stringManager.str(StringIds.editFavoriteTitle))
                // Save starts enabled only for an existing template; for a new one it stays
                // disabled.
                mutableSaveEnabled.setOrPost(true)
                mutableAddressName.setOrPost(favorite.name.orEmpty())
                val hints = favoritesInteractor.getMarkerColors()?.toList().orEmpty()
                mutableAddressHints.setOrPost(Pair(hints, favorite.markerColor))
                val point = favorite.route?.firstOrNull()
                val pointId = getUserUseCase.applyDebugOverrides().location?.placeId
                mutablePointSelection.setOrPost(Pair(pointId, point?.let(EntityMapper::toEntity)))
                mutableHeader.setOrPost(stringManager.str(StringIds.save))
            }
            // Stored after the LiveData updates. A new template gets an empty TripTemplate so that
            // later setters have an object to change.
            this@EditFavoriteAddressViewModel.favorite = favorite ?: TripTemplate()
            mutableLoading.setOrPost(false)
        }
    }

    suspend fun removeFavorite() {
        // A template without templateId, such as a new one, returns here without deleting anything
        // or showing the busy flag.
        val localId = favorite?.templateId?.toLong() ?: return
        mutableRemoving.setOrPost(true)
        // Always posted, so this result can reach observers after removing has already been set
        // back to false.
        mutableDeleteResult.postValue(favoritesInteractor.deleteFavorites(listOf(localId)))
        mutableRemoving.setOrPost(false)
    }

    suspend fun saveFavorite(context: Context) {
        // updateName gets one chance to fill an empty name, and the second check reports an error
        // if the name is still empty.
        if (favorite?.name.isNullOrEmpty()) {
            favorite?.updateName()
        }
        if (favorite?.name.isNullOrEmpty()) {
            mutableError.setOrPost(stringManager.str(StringIds.favoriteNameRequired))
            return
        }
        if (favorite?.route?.firstOrNull() == null) {
            mutableError.setOrPost(stringManager.str(StringIds.favoriteAddressRequired))
            return
        }
        // If no request can be built, the method returns without any error event and without
        // setting the busy flag.
        val request = favorite?.buildRequest(context) ?: return
        mutableRemoving.setOrPost(true)
        val response = favoritesInteractor.saveFavorite(request)
        // A null response and a response whose success is false or null both count as failure. The
        // server message is shown when present, otherwise a local error string.
        if (response?.success != true) {
            mutableRemoving.setOrPost(false)
            mutableError.setOrPost(
                response?.message ?: stringManager.str(StringIds.saveFavoriteError)
            )
            return
        }
        favoritesAnalytics.trackAddTemplateReady()
        // Refreshes the favorites list. A failure here is swallowed, so a save that succeeded
        // still reports completion.
        runCatching { favoritesInteractor.loadFavorites(true) }
        mutableRemoving.setOrPost(false)
        mutableSaveCompleted.setOrPost(Unit)
    }

    suspend fun selectPoint(point: RouteAddress?) {
        // Replaces the whole route with a one-element list, or an empty list when point is null.
        favorite?.route = if (point != null) arrayListOf(EntityMapper.toModel(point)) else arrayListOf()
        mutablePointSelection.setOrPost(Pair(
            getUserUseCase.applyDebugOverrides().location?.placeId,
            favorite?.route?.firstOrNull()?.let(EntityMapper::toEntity)
        ))
    }

    suspend fun updateSelectedAddress(comment: String?) {
        // Copies only the first point with the new comment. An empty route leaves point null, and
        // the selection is then published with a null address.
        val point = favorite?.route?.firstOrNull()?.copy(comment = comment)
        if (point != null) {
            // Rebuilds the route as a new ArrayList with index 0 replaced and the other points
            // kept.
            favorite?.route?.toMutableList()?.let { list ->
                list[0] = point
                favorite?.route = ArrayList(list)
            }
        }
        mutablePointSelection.setOrPost(
            Pair(
                getUserUseCase.applyDebugOverrides().location?.placeId,
                point?.let(EntityMapper::toEntity)
            )
        )
    }

    /**
     * Stores the given value as the template's markerColor. It is only sent when saveFavorite
     * builds its request.
     */
    suspend fun updateAddressComment(comments: String?) {
        favorite?.markerColor = comments
    }

    /**
     * Sets the name checked by saveFavorite.
     */
    suspend fun updateFavoriteName(code: String?) {
        favorite?.name = code
    }

    /**
     * Wraps the current first route point, or null, in a panel. All other arguments are fixed.
     */
    suspend fun buildMeetPointsPanel(site: String, request: MeetPointsPanel.BrariTixListener): MeetPointsPanel {
        val point = favorite?.route?.firstOrNull()
        val top = point?.let(EntityMapper::toEntity)
        return MeetPointsPanel.newInstance(
            request,
            ParcelableSelection.Order,
            0,
            top,
            site,
            null,
            false,
            true,
            null,
            null,
            false,
            false,
        )
    }

    suspend fun createAddressSearchArguments(context: Context?): Bundle {
        val point = favorite?.route?.firstOrNull()
        val top = point?.let(EntityMapper::toEntity)
        val selectedPointIndex = 0
        // The first route point becomes the start point of the search, or null when the route is
        // empty.
        val startPoint = top?.let { RoutePoint(null, it) }
        val addressSource = AddressSearchArguments.AddressSource.TripSource(0)
        // mapNotNull drops null route entries, so routePoints can be shorter than the route.
        val routePoints = favorite?.route?.mapNotNull { it?.let(EntityMapper::toEntity) }.orEmpty()
        val addresses = listOf<Tariff>()
        val addressId = "hide_near_drivers"
        val debugHint = stringManager.str(StringIds.addressSearchHint)
        return AddressSearchArguments.createArguments(
            stringManager,
            addressSource,
            selectedPointIndex,
            startPoint,
            routePoints,
            addresses,
            addressId,
            debugHint
        )
    }
}
