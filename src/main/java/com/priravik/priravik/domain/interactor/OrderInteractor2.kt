package com.priravik.priravik.domain.interactor

import app.dto6.OrderStatus
import com.priravik.priravik.struct.RequestParams
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TripTemplate

/**
 * Suspend operations on trip templates. Single lookups return a nullable TripTemplate. The delete,
 * create and clear calls return a SuccessMessageResponse.
 */
interface OrderInteractor2 {
    suspend fun clearTripTemplates()
    suspend fun getTripTemplates(): List<TripTemplate>
    suspend fun getTripTemplateByStatus(status: OrderStatus?): TripTemplate?
    suspend fun getCurrentTripTemplate(): TripTemplate?
    suspend fun getTripTemplatesByFlag(status: Boolean): List<TripTemplate>
    suspend fun getTripTemplate(id: Long): TripTemplate?
    suspend fun getTripTemplateNames(): List<String>
    /**
     * Takes a list so several templates can be deleted in one call.
     */
    suspend fun deleteTripTemplates(ids: List<Long>): SuccessMessageResponse
    suspend fun createTripTemplate(requestParams: RequestParams): SuccessMessageResponse
    suspend fun clearAllTripTemplates(): SuccessMessageResponse
    suspend fun isSameTripTemplate(sourceId: Long, templateId: Long): Boolean
}
