/*
 * Stores the given ProfileTracker directly in the activity's profileAnalytics field, null
 * included, without validation.
 */
package com.priravik.priravik.feature.profile.required;

import app.analytics5.ProfileTracker;

public final class RequiredProfileActivityFieldSetter {
  public static void setFactory(RequiredProfileActivity instance, ProfileTracker factory) {
    instance.profileAnalytics = factory;
  }
}
