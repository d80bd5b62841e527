/*
 * Static setters for AddressSearchActivity, each storing one dependency in the field that shares
 * its parameter's name. None of them reads or checks the value, so a null argument is stored
 * unchanged.
 */
package com.priravik.priravik.feature.address_search;

import app.analytics5.AddressHistory;
import app.analytics5.AddressSearchTracker;
import app.geo2.MapViewFactory;
import app.parameters.DoubleParameterProvider;

import cache.MemoryCache;

// Field setters used by the generated component to inject the activity.
public final class AddressSearchSetters {
    public static void setAddressSearchAnalytics(AddressSearchActivity injectedField, AddressSearchTracker addressSearchAnalytics) {
        injectedField.addressSearchAnalytics = addressSearchAnalytics;
    }

    public static void setDoubleSystemParameterUseCase(AddressSearchActivity injectedField, DoubleParameterProvider doubleSystemParameterUseCase) {
        injectedField.doubleSystemParameterUseCase = doubleSystemParameterUseCase;
    }

    /**
     * Writes an AddressHistory into mapInitializerUnused, a separate field from the mapInitializer
     * that the next setter fills.
     */
    public static void setMapInitializerUnused(AddressSearchActivity injectedField, AddressHistory mapInitializerUnused) {
        injectedField.mapInitializerUnused = mapInitializerUnused;
    }

    public static void setMapInitializer(AddressSearchActivity injectedField, MapViewFactory mapInitializer) {
        injectedField.mapInitializer = mapInitializer;
    }

    /**
     * The MemoryCache goes into the field named speechRecognizer.
     */
    public static void setSpeechRecognizer(AddressSearchActivity injectedField, MemoryCache speechRecognizer) {
        injectedField.speechRecognizer = speechRecognizer;
    }

    /**
     * Stores the AddressSearchViewModelFactory in the activity's viewModelFactory field.
     */
    public static void setViewModelFactory(AddressSearchActivity injectedField, AddressSearchViewModelFactory viewModelFactory) {
        injectedField.viewModelFactory = viewModelFactory;
    }
}
