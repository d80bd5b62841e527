/*
 * Equips DecorActivity with injection and saved-state support over BaseActivity2. A
 * context-available listener added in the constructor calls inject(), which uses
 * DecorActivity_GeneratedInjector from generatedComponent() to inject the activity once. Both
 * paths share the ActivityComponentManager from componentManager(). The SavedStateHandleHolder set
 * in onCreate is cleared in onDestroy.
 */
package com.priravik.priravik.feature.preferences;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class Hilt_DecorActivity extends BaseActivity2 implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Published once under componentLock; volatile keeps unlocked reads from seeing a half-built
   * manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHolder;

  private boolean injected = false;

  Hilt_DecorActivity() {
    registerInjectionListener();
  }

  // Injection runs as soon as the activity has a context.
  private void registerInjectionListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            Hilt_DecorActivity.this.inject();
          }
        });
  }

  /**
   * Handles saved state only: keeps the manager's holder and supplies default ViewModel extras
   * when it is invalid.
   */
  private void injectIfNeeded() {
    // Only a GeneratedComponentManager application gets saved-state setup; otherwise savedStateHolder stays null.
    if(getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      savedStateHolder = componentManager().getSavedStateHandleHolder();
      if (savedStateHolder.isInvalid()) {
        savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stays null if the application is not a GeneratedComponentManager; then onDestroy skips
    // clearing.
    if (savedStateHolder != null) {
      savedStateHolder.clear();
    }
  }

  /**
   * Creates the manager at most once per activity via double-checked locking on componentLock,
   * then returns the same instance.
   */
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager for this activity.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  /**
   * The flag is set ahead of injectActivity, so the activity is injected at most once, even if
   * that call fails.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((DecorActivity_GeneratedInjector) generatedComponent()).injectActivity((DecorActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
