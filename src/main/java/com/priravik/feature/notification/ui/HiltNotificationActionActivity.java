/*
 * Gives NotificationActionActivity Hilt field injection through
 * NotificationActionActivityInjector, plus Hilt's view-model factory and a saved-state holder tied
 * to the activity's lifetime. The constructor registers a listener that injects when the context
 * becomes available, which happens inside super.onCreate, so fields are set before onCreate reads
 * them. componentManager builds a single ActivityComponentManager on first use, and every path,
 * from generatedComponent to the saved-state setup, goes through it.
 */
package com.priravik.feature.notification.ui;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.edge.LocalizedActivity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

public abstract class HiltNotificationActionActivity extends LocalizedActivity implements GeneratedComponentManagerHolder {
  /**
   * Read without the lock on the fast path; volatile keeps that read from seeing a half-built
   * manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private SavedStateHandleHolder savedStateHandleHolder;

  private boolean injected = false;

  HiltNotificationActionActivity() {
    setupOnContextAvailableListener();
  }

  private void setupOnContextAvailableListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandles() {
    // The holder is set up only when the application implements GeneratedComponentManager. Otherwise it stays null
    // and onDestroy skips it.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // Extras are written only to an invalid holder; a valid one keeps what it already has.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag flips before injecting, so repeat dispatches of the context listener do not
      // inject twice.
      injected = true;
      ((NotificationActionActivityInjector) generatedComponent()).injectActivity((NotificationActionActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is handed over as the fallback for view models that Hilt does not
    // create itself.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   // Called after super.onCreate, so the listener has already injected by the time the holder is
   // fetched.
   initSavedStateHandles();
  }

  @CallSuper
  @Override protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
