/*
 * Hilt base for VoIpCallService on top of CallServiceBase. onCreate injects the service's fields
 * through VoIpCallServiceInjector before delegating, using a component manager created lazily and
 * only once.
 */
package com.priravik.priravik.feature.voip;

import sip.call.CallServiceBase;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class VoIpBaseService extends CallServiceBase
    implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so injected fields are already set while the base
    // class's onCreate runs.
    inject();
    super.onCreate();
  }

  public final ServiceComponentManager componentManager() {
    // With the volatile field and the locked recheck, at most one ServiceComponentManager is ever
    // created, even with concurrent callers.
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag keeps a repeated call from injecting twice. generatedComponent() must return a
      // VoIpCallServiceInjector.
      injected = true;
      ((VoIpCallServiceInjector) generatedComponent()).inject((VoIpCallService) UnsafeCasts.unsafeCast(this));
    }
  }
}
