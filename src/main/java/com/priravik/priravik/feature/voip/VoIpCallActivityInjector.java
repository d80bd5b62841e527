package com.priravik.priravik.feature.voip;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * VoIpBaseActivity casts the result of generatedComponent() to this interface before injecting.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface VoIpCallActivityInjector {
  void inject(VoIpCallActivity activity);
}
