/*
 * Holds one static setter that writes the factory straight into TariffDescriptionActivity's field,
 * null included.
 */
package com.priravik.priravik.feature.tariffs;

public final class TariffDescriptionActivityFieldInjector {
  public static void injectTariffDescriptionViewModelFactory(TariffDescriptionActivity instance,
      TariffDescriptionViewModelFactory tariffDescriptionViewModelFactory) {
    instance.tariffDescriptionViewModelFactory = tariffDescriptionViewModelFactory;
  }
}
