/*
 * Decides what the joint trip screen starts with, based on an Intent. initialize calls
 * handleIntent. Explicit "extraPoints" extras are routed to pointsDate or to searchResults
 * according to a boolean extra. Otherwise a deep link whose action query parameter is
 * "createintercityorder" is parsed into route points and an optional date. When nothing is
 * handled, pointsDate receives a pair of nulls and a coroutine decides whether to request the
 * shared search onboarding through message.
 */
package com.priravik.priravik.feature.joint_trip

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.domain.interactor.TripsInteractor as AuthInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.utils.applinks.DeeplinkData
import app.config.AppConfig
import kotlinx.coroutines.launch
import ui.widgets.ObservableLiveData
import app.onboarding2.IsOnboardingShownUseCase
import app.route.point.RoutePoint
import app.route.point.createRoutePoint
import app.phone.AppUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Sets the value directly on the main thread, otherwise posts it. */
private fun <T> MutableLiveData<T>.set(value: T) {
    if (Looper.getMainLooper().isCurrentThread) this.value = value else postValue(value)
}

@HiltViewModel
class JointTripViewModel @Inject constructor(
    private val authInteractor: AuthInteractor,
    private val isOnboardingShownUseCase: IsOnboardingShownUseCase,
) : BaseViewModel() {

    /**
     * A pair of nulls means the screen starts with no points and no date.
     */
    private val pointsDateData = ObservableLiveData<Pair<List<RoutePoint>?, Date?>>()
    val pointsDate: LiveData<Pair<List<RoutePoint>?, Date?>> = pointsDateData

    /**
     * Filled only when the intent carries points and asks to show search results directly.
     */
    private val searchResultsData = ObservableLiveData<Pair<List<RoutePoint>?, Date?>>()
    val searchResults: LiveData<Pair<List<RoutePoint>?, Date?>> = searchResultsData

    /**
     * Here it carries an onboarding key rather than display text.
     */
    private val messageData = ObservableLiveData<String>()
    val message: LiveData<String> = messageData

    /**
     * Requests the shared search onboarding if it has not been shown yet
     * */
    private suspend fun tryToShowOnboarding() {
        // The same key is both checked and emitted.
        if (!isOnboardingShownUseCase.execute("SHARED_SEARCH"))
            messageData.set("SHARED_SEARCH")
    }

    fun formatDate(context: Context, date: Date?): String {
        // The time zone name is null when there is no user info.
        val timeZoneId = authInteractor.getUserInfo()?.timeZoneName
        return AppUtils.formatDayLabel(context, date, timeZoneId)
    }

    /**
     * Intent processing
     * */
    fun handleIntent(intent: Intent?): Boolean = runCatching {
        val data = intent?.data
        val extraPoints =
            intent?.getParcelableArrayListExtra<RoutePoint>("extraPoints")
        // Declared var because the deep link branch may replace it with a parsed date.
        var extraDate = intent?.getSerializableExtra("extraDate") as? Date
        val extraShowSearchResults = intent?.getBooleanExtra("extraShowSearchResults", false) ?: false

        when {
            // Extras take precedence over the deep link, and even an empty extras list counts as
            // handled.
            extraPoints != null -> {
                if (extraShowSearchResults)
                    searchResultsData.set(extraPoints to extraDate)
                else
                    pointsDateData.set(extraPoints to extraDate)
                true
            }
            // A missing Uri or any other action value means the intent is not handled.
            data == null || data.getQueryParameter("action") != "createintercityorder" -> false
            else -> {
                val result = DeeplinkData.OrderDeeplink(data)
                val points = result.getRoutePoints()
                val strDate = result.getDate()

                if (strDate.isNullOrEmpty().not()) {
                    // Uses Locale.US, with the user's time zone when known; otherwise the
                    // formatter keeps its default zone.
                    val sdf = SimpleDateFormat(AppConfig.getDateFormat().toPattern(), Locale.US)
                    authInteractor.getUserInfo()?.timeZoneName
                        ?.let { sdf.timeZone = TimeZone.getTimeZone(it) }
                    extraDate = sdf.parse(strDate)
                }

                // A deep link without points is not handled, even if its date parsed.
                if (points.isNotEmpty()) {
                    pointsDateData.set(points.map { it.createRoutePoint() } to extraDate)
                    true
                } else false
            }
        }
    }.getOrDefault(false)

    fun initialize(intent: Intent?) {
        val handled = handleIntent(intent)
        if (!handled) {
            pointsDateData.set(null to null)
            // The onboarding check is a suspend call, so it runs in a launched coroutine.
            launch { tryToShowOnboarding() }
        }
    }
}
