/*
 * Callback receiving the trip list; TripsInteractorImpl calls it on the main dispatcher.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.TripBase

interface TripsListener {
    fun onTripsChanged(trips: List<TripBase>?)
}
