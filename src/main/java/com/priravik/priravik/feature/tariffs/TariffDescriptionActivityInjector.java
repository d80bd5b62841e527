package com.priravik.priravik.feature.tariffs;

/**
 * The object returned by generatedComponent() must implement this, or the cast in Hilt_TariffDescriptionActivity
 * fails.
 */
public interface TariffDescriptionActivityInjector {
  void injectTariffDescriptionActivity(TariffDescriptionActivity tariffDescriptionActivity);
}
