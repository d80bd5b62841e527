package com.priravik.priravik.feature.cities;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * The component from generatedComponent() must implement this, or CitiesActivityBase.inject() fails its cast.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface CitiesActivityInjector {
    void injectCitiesActivity(CitiesActivity activity);
}
