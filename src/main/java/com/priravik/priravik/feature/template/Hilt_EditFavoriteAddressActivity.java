/*
 * Hilt injection base for EditFavoriteAddressActivity. The constructor adds a context-available
 * listener whose callback runs injectActivity. injectActivity casts the lazily built activity
 * component to EditFavoriteAddressActivityInjector and injects this instance at most once.
 * componentManager owns creation of the component manager through a double-checked lock, and
 * generatedComponent always delegates to it. After super.onCreate the activity attaches a
 * saved-state holder, which onDestroy later clears, and the default view-model factory is replaced
 * by a Hilt wrapper around the superclass one.
 */
package com.priravik.priravik.feature.template;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class Hilt_EditFavoriteAddressActivity extends BaseActivity2 implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Set once under componentLock; volatile lets readers that skip the lock see the finished
   * manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager cachedComponentManager;

  private final Object componentLock = new Object();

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

  private void addContextListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  /**
   * Set to true before injecting, so a second call never injects again, even if the first call
   * threw.
   */
  private boolean injected = false;

  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((EditFavoriteAddressActivityInjector) generatedComponent()).injectEditFavoriteAddressActivity(
            ((EditFavoriteAddressActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory()
    );
  }

  /**
   * Null until onCreate runs attachSavedStateHandle.
   */
  private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

  private void attachSavedStateHandle() {
    // Only a GeneratedComponentManager application gets a holder. Otherwise it stays null, and onDestroy skips
    // cleanup.
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(
                getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // super.onCreate runs first, so the holder is attached only after the superclass has created
    // the activity.
    super.onCreate(savedInstanceState);
    attachSavedStateHandle();
  }

  /**
   * The holder's clear() runs after super.onDestroy, and only if attachSavedStateHandle created a
   * holder.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  Hilt_EditFavoriteAddressActivity() {
    super();
    addContextListener();
  }
}
