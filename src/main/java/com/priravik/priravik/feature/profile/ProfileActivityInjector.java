package com.priravik.priravik.feature.profile;

public interface ProfileActivityInjector {
  /**
   * The object returned by generatedComponent() is cast to this type in ProfileHiltActivity.injectOnce().
   */
  void injectActivity(ProfileActivity activity);
}
