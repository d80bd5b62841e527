/*
 * Static setters that write dependencies straight into BaseDialogFragment's non-private fields,
 * one field per setter. They make no checks, so null is stored as given, and they may be called in
 * any order.
 */
package com.priravik.priravik.ui.fragments;

import app.events2.NavigationListener;

import app.debug.FieldInspector;

import app.device.api.ServiceInfo;

import app.language2.LanguageManager;

import app.parameters.IntParameterProvider;

import core.stringmanager.StringManager;

import coil.ImageLoader;

import com.priravik.priravik.domain.interactor.TripsInteractor;

/**
 * Has only static members, so no instance state is kept between calls.
 */
public final class BaseDialogFragmentFieldInjector {
  /**
   * Despite its name, this writes navigationListener. Every parameter here is named
   * paymentDependency whatever its type.
   */
  public static void setPaymentDependency(BaseDialogFragment instance,
      NavigationListener paymentDependency) {
    instance.navigationListener = paymentDependency;
  }

  /**
   * Stores the TripsInteractor in tripsInteractor, replacing any earlier value.
   */
  public static void setInteractorDependency(BaseDialogFragment instance,
      TripsInteractor paymentDependency) {
    instance.tripsInteractor = paymentDependency;
  }

  /**
   * setInfoDependency writes fieldInspector, and setCardDependency writes deviceManager.
   */
  public static void setInfoDependency(BaseDialogFragment instance,
      FieldInspector paymentDependency) {
    instance.fieldInspector = paymentDependency;
  }

  public static void setCardDependency(BaseDialogFragment instance,
      ServiceInfo paymentDependency) {
    instance.deviceManager = paymentDependency;
  }

  /**
   * setFormDependency writes getIntSystemParameterUseCase, setSelectionDependency writes imageLoader, and
   * setQueryDependency writes languageHandler.
   */
  public static void setFormDependency(BaseDialogFragment instance,
      IntParameterProvider paymentDependency) {
    instance.getIntSystemParameterUseCase = paymentDependency;
  }

  public static void setSelectionDependency(BaseDialogFragment instance,
      ImageLoader paymentDependency) {
    instance.imageLoader = paymentDependency;
  }

  public static void setQueryDependency(BaseDialogFragment instance,
      LanguageManager paymentDependency) {
    instance.languageHandler = paymentDependency;
  }

  /**
   * Writes stringManager and, like the other setters, overwrites the field on every call.
   */
  public static void setFormatterDependency(BaseDialogFragment instance,
      StringManager paymentDependency) {
    instance.stringManager = paymentDependency;
  }
}
