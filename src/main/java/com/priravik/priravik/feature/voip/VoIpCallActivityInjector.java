package com.priravik.priravik.feature.voip;

/**
 * VoIpBaseActivity casts the result of generatedComponent() to this interface before injecting.
 */
public interface VoIpCallActivityInjector {
  void inject(VoIpCallActivity activity);
}
