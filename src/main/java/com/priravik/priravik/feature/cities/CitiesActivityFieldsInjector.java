/*
 * Writes CitiesActivity's two injected fields with plain assignments; nothing is checked, so a
 * null argument is stored as given and a repeat call overwrites the earlier value.
 */
package com.priravik.priravik.feature.cities;

import app.analytics5.CityPickerTracker;

/**
 * setCitiesAnalytics writes the CityPickerTracker into citiesAnalytics; setViewModelFactory writes
 * viewModelFactory.
 */
public final class CitiesActivityFieldsInjector {

    public static void setCitiesAnalytics(CitiesActivity instance, CityPickerTracker citiesAnalytics) {
        instance.citiesAnalytics = citiesAnalytics;
    }

    public static void setViewModelFactory(CitiesActivity instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
