package com.priravik.priravik.feature.premium;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * The object returned by generatedComponent() is cast to this type in PremiumDetailsHiltActivity.injectOnce().
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface PremiumDetailsActivityInjector {
  void injectActivity(PremiumDetailsActivity activity);
}
