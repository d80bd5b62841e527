package com.priravik.priravik.feature.voip;

/**
 * VoIpBaseService casts the result of generatedComponent() to this interface before injecting.
 */
public interface VoIpCallServiceInjector {
  void inject(VoIpCallService service);
}
