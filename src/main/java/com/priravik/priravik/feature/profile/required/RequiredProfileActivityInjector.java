package com.priravik.priravik.feature.profile.required;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface RequiredProfileActivityInjector {
  /**
   * The object returned by generatedComponent() is cast to this type in RequiredProfileHiltActivity.injectOnce().
   */
  void injectActivity(RequiredProfileActivity activity);
}
