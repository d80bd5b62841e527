/*
 * Serves joint trip searches, counts, details and membership changes by calling PriravikApi. It
 * keeps one piece of mutable state: the hash of the last search's endpoints and date, paired with
 * the cache id the server returned. Search and count share that pair, so a count followed by a
 * search with the same parameters sends the same id. Trip details are stamped with timing data
 * from HelloResponseHandler and ConfigLoader, then saved through TripRepository.
 */
package com.priravik.priravik.domain.interactor

import app.config.AppConfig
import javax.inject.Inject
import javax.inject.Singleton
import app.options.ConfigLoader
import app.route.point.RoutePoint
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.data.HelloResponseHandler
import com.priravik.priravik.data.TripRepository
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.RoutePoint as SearchPoint
import com.priravik.priravik.struct.SearchResultJointTrip
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TripExternalOptions
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@Singleton
class JointTripInteractorImpl @Inject internal constructor(
	private val serverApi: PriravikApi,
	private val authDataRepository: HelloResponseHandler,
	private val jointTripsRepository: TripRepository,
	private val getSettingsUseCase: ConfigLoader
) : TripDataSource {

	// Hash of the last search parameters and the cache id the server returned for them
	private var lastSearchKey: Pair<Int?, String?>? = null

    /**
     * Formats the date with AppConfig's pattern in UTC. A null date gives null, which is passed to
     * the server as is.
     */
    private fun formatUtc(date: java.util.Date?): String? =
        date?.let { SimpleDateFormat(AppConfig.getDateFormat().toPattern(), Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.format(it)
		}

	override suspend fun getTripsByDate(
		points: List<RoutePoint?>?,
		date: java.util.Date?
	): List<SearchResultJointTrip> {
        // Only the first and last points are used and any points between them are ignored. Fewer
        // than two points skip the request.
        if (points == null || points.size < 2) return arrayListOf()

        val first = SearchPoint.factory.fromPoint(points.firstOrNull())
        val last  = SearchPoint.factory.fromPoint(points.last())
        val dateUtc = formatUtc(date)

        // The key depends on point order: swapping first and last points gives a different key.
        val key = java.util.Objects.hash(first, last, dateUtc)
        // A new key drops the stored cache id, so the request carries null instead of an id that
        // belongs to other parameters.
        if (lastSearchKey == null || key != lastSearchKey?.first) {
            lastSearchKey = key to null
        }

        val resp = serverApi.getJointTrips(
            first, last, dateUtc, lastSearchKey?.second
        )
        // The returned cache id is kept only on success. A failed response leaves the previous id
        // in place.
        if (resp?.success == true) {
            lastSearchKey = lastSearchKey?.first to (resp.cacheGuid)
        }
        return resp?.orders?.toList() ?: arrayListOf()
	}

	override suspend fun countTripsByDate(points: List<RoutePoint?>?, date: java.util.Date?): Int {
        if (points == null || points.size < 2) return 0

        val first = SearchPoint.factory.fromPoint(points.firstOrNull())
        val last  = SearchPoint.factory.fromPoint(points.last())
        val dateUtc = formatUtc(date)

        val key = java.util.Objects.hash(first, last, dateUtc)
        if (lastSearchKey == null || key != lastSearchKey?.first) {
            lastSearchKey = key to null
        }

        val resp = serverApi.getJointTripsCount(
            first, last, dateUtc, lastSearchKey?.second
        )
        if (resp?.success == true) {
            lastSearchKey = lastSearchKey?.first to (resp.getCacheGuid())
        }
        return resp?.getCount() ?: 0
    }

	fun buildSummary(): TripExternalOptions {
		val now = authDataRepository.getUserInfo()?.syncTime
		val server = authDataRepository.getUserInfo()?.serverTimeStamp
		val config = getSettingsUseCase.loadConfig()
		// A missing config gives an arrival time limit of 0.
		return TripExternalOptions(now, server, config?.arrivalDriverTimeLimit ?: 0)
	}

	override suspend fun getTripDetails(tripId: Long?): JointTripInfo? {
		val details = serverApi.getJointTripInfo(tripId)
		val info = (details?.takeIf { it.success })?.apply {
			this.driverTimer = buildSummary()
		}
		// saveTrip is called even when info is null because the response failed or was missing.
		jointTripsRepository.saveTrip(info)
		return info
	}

	override suspend fun updateTripStatus(tripId: Long?, status: Int?): SuccessMessageResponse? {
		return serverApi.enterJointTrip(tripId, status)
	}

	override suspend fun cancelTrip(tripId: Long?): SuccessMessageResponse? {
		return serverApi.leaveJointTrip(tripId)
	}

}
