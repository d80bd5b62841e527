/*
 * Static setters that let code in this package assign the fragment's profileAnalytics and
 * uploadPassportManager fields directly. Each setter stores its argument as given, including null.
 */
package com.priravik.priravik.feature.profile;

import app.analytics5.ProfileTracker;
import selvotra.UploadPassportManager;

public final class ProfileFragmentFieldSetter {
  public static void setFactory(ProfileFragment instance, ProfileTracker factory) {
    instance.profileAnalytics = factory;
  }

  public static void setHelper(ProfileFragment instance, UploadPassportManager helper) {
    instance.uploadPassportManager = helper;
  }
}
