package com.priravik.priravik.feature.tariffs;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class Hilt_TariffDescriptionActivity extends BaseActivity2 implements Zc.c_2 {
  /**
   * Volatile so the unlocked read in componentManager sees a fully constructed manager.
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
   * Double-checked locking: concurrent callers share one manager, and the lock is taken only while
   * it is unset.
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
   * The flag is set before injecting, so later context events do nothing, even if the first
   * injection threw.
   */
  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((TariffDescriptionActivityInjector) Y()).injectTariffDescriptionActivity(
            ((TariffDescriptionActivity) Zc.e_2.a(this)));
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
    // The holder is created only when the application is a Zc.b_2. Otherwise it stays null, which
    // onDestroy checks.
    if (getApplication() instanceof Zc.b_2) {
      savedStateHandleHolder = componentManager().b();
      if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.c(
                getDefaultViewModelCreationExtras());
      }
    }
  }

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
   * Registering here, before any lifecycle callback, means the first context-available event is
   * not missed.
   */
  Hilt_TariffDescriptionActivity() {
    super();
    addContextListener();
  }
}
