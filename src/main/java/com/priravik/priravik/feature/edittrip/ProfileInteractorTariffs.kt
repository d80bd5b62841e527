package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.domain.interactor.ProfileInteractor
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TripBase

/**
 * The tariffs of the trip being edited, as the edit screens call them.
 */
suspend fun ProfileInteractor.getTariffsForOrder(trip: TripBase): List<Tariff> = getTripTariffs(trip)
