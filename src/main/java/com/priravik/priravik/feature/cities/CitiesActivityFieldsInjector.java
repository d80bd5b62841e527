package com.priravik.priravik.feature.cities;

import app.analytics5.CityPickerTracker;

/**
 * setCoordinator writes the CityPickerTracker into citiesAnalytics; setRouter writes
 * viewModelFactory.
 */
public final class CitiesActivityFieldsInjector {

    public static void setCoordinator(CitiesActivity instance, CityPickerTracker coordinator) {
        instance.citiesAnalytics = coordinator;
    }

    public static void setRouter(CitiesActivity instance, ViewModelFactory router) {
        instance.viewModelFactory = router;
    }
}
