/*
 * Stores the given ProfileTracker directly in the activity's profileAnalytics field, null
 * included, with no check.
 */
package com.priravik.priravik.feature.profile;

import app.analytics5.ProfileTracker;

public final class ProfileActivityFieldSetter {
  public static void setFactory(ProfileActivity instance, ProfileTracker factory) {
    instance.profileAnalytics = factory;
  }
}
