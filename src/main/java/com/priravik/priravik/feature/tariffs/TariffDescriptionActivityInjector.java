package com.priravik.priravik.feature.tariffs;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * The object returned by generatedComponent() must implement this, or the cast in Hilt_TariffDescriptionActivity
 * fails.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface TariffDescriptionActivityInjector {
  void injectTariffDescriptionActivity(TariffDescriptionActivity tariffDescriptionActivity);
}
