/*
 * Static setters that each write one dependency (tracker, double-parameter provider, map factory,
 * presenter) straight into a JointTripInfoActivity field, replacing any earlier value without a
 * null check. Call order does not matter, because no setter reads another field.
 */
package com.priravik.priravik.feature.joint_trip;

import app.geo2.MapViewFactory;
import app.parameters.DoubleParameterProvider;

public final class JointTripInfoActivityFieldInjector {
  public static void injectAnalytics(JointTripInfoActivity activity, JointTripTracker analytics) {
    activity.analytics = analytics;
  }

  public static void injectDoubleSystemParameterUseCase(JointTripInfoActivity activity,
      DoubleParameterProvider doubleSystemParameterUseCase) {
    activity.doubleSystemParameterUseCase = doubleSystemParameterUseCase;
  }

  public static void injectMapInitializer(JointTripInfoActivity activity, MapViewFactory mapInitializer) {
    activity.mapInitializer = mapInitializer;
  }

  public static void injectPresenter(JointTripInfoActivity activity, JointTripInfoPresenter presenter) {
    activity.presenter = presenter;
  }
}
