/*
 * Static setters that let code in this package assign three fragment fields directly:
 * profileAnalytics, uploadPassportManager and viewModelFactory. Each stores its argument as given,
 * null included.
 */
package com.priravik.priravik.feature.profile.required;

import app.analytics5.ProfileTracker;
import selvotra.UploadPassportManager;

public final class RequiredProfileFragmentFieldSetter {
  public static void setFactory(RequiredProfileFragment instance, ProfileTracker factory) {
    instance.profileAnalytics = factory;
  }

  public static void setHelper(RequiredProfileFragment instance, UploadPassportManager helper) {
    instance.uploadPassportManager = helper;
  }

  /**
   * The ResultParser argument is stored in the field named viewModelFactory.
   */
  public static void setCoordinator(RequiredProfileFragment instance, ResultParser coordinator) {
    instance.viewModelFactory = coordinator;
  }
}
