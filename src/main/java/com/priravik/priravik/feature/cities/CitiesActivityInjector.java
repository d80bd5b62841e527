package com.priravik.priravik.feature.cities;

/**
 * The component from generatedComponent() must implement this, or CitiesActivityBase.inject() fails its cast.
 */
public interface CitiesActivityInjector {
    void injectCitiesActivity(CitiesActivity activity);
}
