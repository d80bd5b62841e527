package com.priravik.priravik.feature.trip;

import Wc.h_2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/**
 * Base activity that integrates TripActivity with Hilt.
 */
public abstract class HiltTripActivity extends BaseActivity2 implements Zc.c_2 {

  /**
   * Stays null unless onCreate ran with a Zc.b_2 application; onDestroy skips releasing it in that
   * case.
   */
  private h_2 savedStateHandleHolder;

  private void registerContextListener() {
    // Added in the constructor so injection happens when the context becomes available inside
    // super.onCreate, before subclass code uses injected fields.
    addOnContextAvailableListener(
        new d.b_2() {
          @Override
          public void a(Context context) {
            inject();
          }
        });
  }

  private void injectIfNeeded() {
    if (getApplication() instanceof Zc.b_2) {
      savedStateHandleHolder = componentManager().b();
      if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected void inject() {
    // Guarded so injection happens at most once, however many times this is called.
    if (!injected) {
      injected = true;
      ((TripActivityInjector) Y()).inject((TripActivity) Zc.e_2.a(this));
    }
  }

  /**
   * volatile makes the double-checked locking below publish a fully constructed manager to other
   * threads.
   */
  private volatile Wc.a_2 componentManager;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  HiltTripActivity() {
    registerContextListener();
  }

  protected Wc.a_2 createComponentManager() {
    return new Wc.a_2(this);
  }

  /**
   * Returns the generated component used to inject dependencies into the activity.
   */
  @Override
  public final Object Y() {
    return componentManager().Y();
  }

  public final Wc.a_2 componentManager() {
    // Lazily created, once, under componentManagerLock.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return Vc.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, by which point the context listener has already called inject.
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }
}
