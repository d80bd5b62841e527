package com.priravik.priravik.feature.profile;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface ProfileActivityInjector {
  /**
   * The object returned by generatedComponent() is cast to this type in ProfileHiltActivity.injectOnce().
   */
  void injectActivity(ProfileActivity activity);
}
