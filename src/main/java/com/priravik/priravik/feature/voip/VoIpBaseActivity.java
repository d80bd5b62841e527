package com.priravik.priravik.feature.voip;

import Wc.h_2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

public abstract class VoIpBaseActivity extends BaseActivity
    implements Zc.c_2 {
  private h_2 lifecycleHelper;

  private volatile Wc.a_2 cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * The listener is registered in the constructor, so inject() has already run by the time
   * onCreate reaches injectIfNeeded().
   */
  VoIpBaseActivity() {
    registerInjectionListener();
  }

  // Injects the activity as soon as a context is available.
  private void registerInjectionListener() {
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void a(Context context) {
        VoIpBaseActivity.this.inject();
      }
    });
  }

  private void injectIfNeeded() {
    // This only runs when the application implements Zc.b_2. Otherwise lifecycleHelper stays null
    // and onDestroy skips it.
    if (getApplication() instanceof Zc.b_2) {
      lifecycleHelper = componentManager().b();
      if (lifecycleHelper.b()) {
        lifecycleHelper.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object Y() {
    return componentManager().Y();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return Vc.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // This is read into a local. It is null whenever injectIfNeeded did not assign it.
    h_2 helper = lifecycleHelper;
    if (helper != null) {
      helper.a();
    }
  }

  public final Wc.a_2 componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        // The value is checked again under the lock, so only one manager is ever created; volatile
        // covers the unlocked read.
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  protected Wc.a_2 createComponentManager() {
    return new Wc.a_2(this);
  }

  protected void inject() {
    if (!injected) {
      // Y() must return a VoIpCallActivityInjector, or this cast throws ClassCastException.
      injected = true;
      ((VoIpCallActivityInjector) Y()).inject((VoIpCallActivity) Zc.e_2.a(this));
    }
  }
}
