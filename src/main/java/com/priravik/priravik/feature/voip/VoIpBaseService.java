package com.priravik.priravik.feature.voip;

import sip.call.CallServiceBase;

import Wc.i_2;

import Zc.c_2;
import Zc.e_2;

public abstract class VoIpBaseService extends CallServiceBase
    implements c_2 {
  private volatile i_2 cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public final Object Y() {
    return componentManager().Y();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate(), so fields are set when CallServiceBase's onCreate
    // runs.
    inject();
    super.onCreate();
  }

  public final i_2 componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  protected i_2 createComponentManager() {
    return new i_2(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag keeps a repeated call from injecting twice. Y() must return a
      // VoIpCallServiceInjector.
      injected = true;
      ((VoIpCallServiceInjector) Y()).inject((VoIpCallService) e_2.a(this));
    }
  }
}
