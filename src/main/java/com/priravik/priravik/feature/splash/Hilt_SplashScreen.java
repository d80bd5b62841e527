package com.priravik.priravik.feature.splash;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class Hilt_SplashScreen extends BaseActivity2 implements Zc.c_2 {
  /**
   * Volatile so a thread that skips the lock still sees a fully built manager.
   */
  private volatile Wc.a_2 cachedComponentManager;

  private final Object componentLock = new Object();

  protected Wc.a_2 createComponentManager() {
    return new Wc.a_2(this);
  }

  @Override
  public final Object Y() {
    return componentManager().Y();
  }

  /**
   * Double-checked locking: at most one manager per instance, and the lock is taken only while
   * none exists yet.
   */
  public final Wc.a_2 componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  private void addContextListener() {
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void a(Context context) {
        injectActivity();
      }
    });
  }

  private boolean injected = false;

  /**
   * The flag is set before the call, so repeated context events inject only once. If the inject
   * call throws, it is not retried.
   */
  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((SplashScreenInjector) Y()).injectSplashScreen(
            ((SplashScreen) Zc.e_2.a(this)));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return Vc.a_2.a(
        this, super.getDefaultViewModelProviderFactory()
    );
  }

  private Wc.h_2 savedStateHandleHolder;

  private void attachSavedStateHandle() {
    // Runs only when the application is a Zc.b_2. Otherwise the holder stays null and onDestroy
    // skips it.
    if (getApplication() instanceof Zc.b_2) {
      savedStateHandleHolder = componentManager().b();
      if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.c(
                getDefaultViewModelCreationExtras());
      }
    }
  }

  /**
   * Runs after super.onCreate, so the holder is attached only once the superclass has been
   * created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    attachSavedStateHandle();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }

  /**
   * The listener is registered in the constructor so it exists before the context first becomes
   * available.
   */
  Hilt_SplashScreen() {
    super();
    addContextListener();
  }
}
