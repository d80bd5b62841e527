package com.priravik.priravik.feature.trip.review;

import Wc.h_2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class Hilt_ReviewTripActivity extends BaseActivity2 implements Zc.c_2 {
  private h_2 componentManagerRetained;

  private volatile Wc.a_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_ReviewTripActivity() {
    super();
    // Registered in the constructor so the listener exists before the context-available callback
    // fires; waiting until onCreate would be too late.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void a(Context context) {
        injectOnce();
      }
    });
  }

  private void initComponentState() {
    // Only applications implementing Zc.b_2 get retained state; otherwise componentManagerRetained
    // stays null and onDestroy skips it.
    if (getApplication() instanceof Zc.b_2) {
      componentManagerRetained = getComponentManager().b();
      if (componentManagerRetained.b()) {
        componentManagerRetained.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  /**
   * Injects the hilt components into this Activity once. This class uses
   * {@link #getComponentManager} methods to obtain the injection.
   */
  protected void injectOnce() {
    // The flag turns repeated callbacks into no-ops; it is set before injecting, so an inject call
    // that throws is never retried.
    if (!injected) {
      injected = true;
      ReviewTripActivityInjector injector = (ReviewTripActivityInjector) Y();
      ReviewTripActivity unsafeActivity = Zc.e_2.a(this);
      injector.inject(unsafeActivity);
    }
  }

  @Override
  public final Object Y() {
    return getComponentManager().Y();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return Vc.a_2.a(
        /* activity = */ this,
        /* delegateFactory = */ super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initComponentState();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when onCreate never ran or the application is not a Zc.b_2.
    if (componentManagerRetained != null) {
      componentManagerRetained.a();
    }
  }

  /**
   * Creates the component manager used by {@link #getComponentManager}.
   */
  protected Wc.a_2 createComponentManager() {
    return new Wc.a_2(this);
  }

  public final Wc.a_2 getComponentManager() {
    // Double-checked locking: the volatile read lets later calls skip the lock, and
    // createComponentManager runs at most once per instance.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
