package com.priravik.priravik.feature.tariffs;

/**
 * The object returned by Y() must implement this, or the cast in Hilt_TariffDescriptionActivity
 * fails.
 */
public interface TariffDescriptionActivityInjector {
  void injectTariffDescriptionActivity(TariffDescriptionActivity tariffDescriptionActivity);
}
