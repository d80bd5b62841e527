package com.priravik.priravik.feature.feedback.bindtrip;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/**
 * Injects BindTripActivity once, from the context-available listener, and creates its component
 * manager lazily.
 */
public abstract class BindTripActivityBase extends BaseActivity2 implements Zc.c_2 {
  private Wc.h_2 savedStateHolder;

  private boolean injected = false;

  private volatile Wc.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * The listener is registered in the constructor so that it exists before the context becomes
   * available.
   */
  BindTripActivityBase() {
    super();
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  private void injectIfNeeded() {
    // savedStateHolder stays null unless the application is a Zc.b_2. The null check in onDestroy
    // depends on this.
    if(getApplication() instanceof Zc.b_2) {
      savedStateHolder = componentManager().b();
      if (savedStateHolder.b()) {
        savedStateHolder.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected void inject() {
    // The flag is set before injecting, so a later or re-entrant call does nothing.
    if (!injected) {
      injected = true;
      BindTripActivityInjector injector = (BindTripActivityInjector) Y();
      BindTripActivity unsafeActivity = (BindTripActivity) Zc.e_2.a(this);
      injector.inject(unsafeActivity);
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
    if(savedStateHolder != null) {
      savedStateHolder.a();
    }
  }

  /**
   * Double-checked locking means createComponentManager runs at most once. The volatile field
   * makes the instance built under the lock visible to every thread.
   */
  public final Wc.a_2 componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates a new component manager.
   */
  protected Wc.a_2 createComponentManager() {
    return new Wc.a_2(this);
  }
}
