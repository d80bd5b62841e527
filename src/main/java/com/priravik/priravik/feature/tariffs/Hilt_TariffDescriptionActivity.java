/*
 * Hilt injection base for TariffDescriptionActivity. Registering a context-available listener in
 * the constructor defers injectActivity until the activity has a context. injectActivity then
 * looks up the lazily created activity component, casts it to TariffDescriptionActivityInjector
 * and injects this instance, guarded so that happens once. The component manager is created on
 * first use with double-checked locking under componentLock. The saved-state holder is fetched
 * after super.onCreate and cleared after super.onDestroy, and view models come from a Hilt factory
 * wrapped around the default one.
 */
package com.priravik.priravik.feature.tariffs;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class Hilt_TariffDescriptionActivity extends BaseActivity2 implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager cachedComponentManager;

  private final Object componentLock = new Object();

  /**
   * componentManager calls this at most once per instance, so an override decides the manager that
   * every later call returns.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  /**
   * Injection waits for this listener because the activity is not yet attached to a context while
   * its constructor runs.
   */
  private void addContextListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  private boolean injected = false;

  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((TariffDescriptionActivityInjector) generatedComponent()).injectTariffDescriptionActivity(
            ((TariffDescriptionActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory()
    );
  }

  private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

  private void attachSavedStateHandle() {
    // The holder is created only when the application is a GeneratedComponentManager. Otherwise it stays null, which
    // onDestroy checks.
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // Extras are set only when isInvalid() is true; otherwise the holder is left untouched.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(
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
      savedStateHandleHolder.clear();
    }
  }

  Hilt_TariffDescriptionActivity() {
    super();
    addContextListener();
  }
}
