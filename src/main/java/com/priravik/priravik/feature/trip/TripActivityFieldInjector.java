/*
 * Static setters that write TripActivity's fields directly, one field per method. The fields must
 * therefore stay non-private and TripActivity must stay in this package. Each call overwrites the
 * current value with whatever is passed, null included, and nothing is checked or copied.
 */
package com.priravik.priravik.feature.trip;

import app.parameters.DoubleParameterProvider;

import interactor.PaymentInteractor;

import app.geo2.MapViewFactory;

import app.analytics5.OrderUidListener;
import app.analytics5.TripScreenListener;

/**
 * Field injection for TripActivity.
 */
public final class TripActivityFieldInjector {
  public static void setDoubleSystemParameterUseCase(
      TripActivity tripActivity, DoubleParameterProvider doubleSystemParameterUseCase) {
    tripActivity.doubleSystemParameterUseCase = doubleSystemParameterUseCase;
  }

  public static void setAnalytics(
      TripActivity tripActivity, PaymentInteractor analytics) {
    tripActivity.analytics = analytics;
  }

  public static void setMapInitializer(
      TripActivity tripActivity, MapViewFactory mapInitializer) {
    tripActivity.mapInitializer = mapInitializer;
  }

  public static void setTripAnalytics(
      TripActivity tripActivity, TripScreenListener tripAnalytics) {
    tripActivity.tripAnalytics = tripAnalytics;
  }

  public static void setNavigator(TripActivity tripActivity, OrderUidListener navigator) {
    tripActivity.navigator = navigator;
  }
}
