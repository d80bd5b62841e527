/*
 * Injects AddressTextSearchActivity through Hilt. A context-available listener registered in the
 * constructor calls injectActivity, which casts the generated component to TripDetails and injects
 * the activity once. That component comes from an ActivityComponentManager that is created lazily
 * under a lock. After super.onCreate, injectOnCreate keeps the manager's SavedStateHandleHolder so
 * that onDestroy can clear it.
 */
package com.priravik.priravik.feature.address_text_search;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/**
 * Base for {@link AddressTextSearchActivity}: owns its component manager and injects it once its context is available.
 */
public abstract class AddressTextSearchHiltActivity
extends BaseActivity2
implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile, so a manager published by one thread is fully visible to threads that read it
   * outside the lock.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private dagger.hilt.android.internal.managers.SavedStateHandleHolder componentHolder;

  /**
   * Guards injectActivity, so members are injected at most once even if it is called again.
   */
  private boolean injected = false; 

  /**
   * Registering in the constructor puts the listener in place before onCreate, which is when the
   * context-available callbacks are dispatched.
   */
  AddressTextSearchHiltActivity() {
    super();
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectActivity();
          }
        });
  }

  private void injectOnCreate() {
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      dagger.hilt.android.internal.managers.SavedStateHandleHolder holder =
          componentManager().getSavedStateHandleHolder();
      this.componentHolder = holder;
      // An invalid holder is given the activity's default view-model creation extras.
      if (holder.isInvalid()) {
        holder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected void injectActivity() {
    if (!injected) {
      injected = true;
      // generatedComponent() creates the component manager on first use.
      TripDetails component = (TripDetails) generatedComponent();
      component.injectActivity((AddressTextSearchActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  /**
   * Double-checked locking: the outer check skips the lock once the manager exists, and the inner
   * check stops two threads from each creating one.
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

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory in Hilt's activity view-model factory.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate; a holder is kept only when the application is a GeneratedComponentManager.
    injectOnCreate();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when injectOnCreate kept no holder, which happens when the application is not a GeneratedComponentManager.
    if (componentHolder != null) {
      componentHolder.clear();
    }
  }
}
