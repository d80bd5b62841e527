package com.priravik.priravik.feature.voip;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;

/**
 * VoIpBaseService casts the result of generatedComponent() to this interface before injecting.
 */
@EntryPoint
@InstallIn(ServiceComponent.class)
public interface VoIpCallServiceInjector {
  void inject(VoIpCallService service);
}
