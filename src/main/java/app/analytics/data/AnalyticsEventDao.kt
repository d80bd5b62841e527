/*
 * Declares suspend storage operations for analytics events: batch insert, fetch by status, delete
 * by ids or statuses, and update a value or status for a list of ids.
 */
package app.analytics.data

import com.priravik.analytics.data.entity.AnalyticsEvent

/**
 * Data access object for [AnalyticsEvent].
 */
interface AnalyticsEventDao {

    /** Batch insert of events. */
    suspend fun insertAll(events: List<AnalyticsEvent>)

    suspend fun deleteByIds(ids: List<Long>)

    suspend fun updateByIds(ids: List<Long>, value: String)

    suspend fun getByStatus(status: AnalyticsEvent.Status): List<AnalyticsEvent>
    suspend fun deleteByStatuses(statuses: List<AnalyticsEvent.Status>)

    suspend fun updateStatus(ids: List<Long>, status: AnalyticsEvent.Status)
}
