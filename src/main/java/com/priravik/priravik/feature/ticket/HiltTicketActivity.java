/*
 * Connects TicketActivity to dependency injection. A listener registered in the constructor calls
 * inject once the context is available, which casts the lazily built activity component to
 * TicketActivityInjector and fills TicketActivity's fields. After super.onCreate, injectIfNeeded
 * gives the component manager's SavedStateHandleHolder the view-model creation extras, and
 * onDestroy clears that holder.
 */
package com.priravik.priravik.feature.ticket;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/**
 * Base activity that integrates TicketActivity with Hilt.
 */
public abstract class HiltTicketActivity extends BaseActivity2 implements dagger.hilt.internal.GeneratedComponentManagerHolder {

  /**
   * Stays null unless onCreate ran with a GeneratedComponentManager application, which is why onDestroy checks for
   * null before releasing it.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  private void registerContextListener() {
    addOnContextAvailableListener(
        new androidx.activity.contextaware.OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  /**
   * Does nothing unless the application implements GeneratedComponentManager. Extras are set only
   * while the holder is invalid, so a holder that already carries extras keeps them.
   */
  private void injectIfNeeded() {
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  /**
   * The injected flag makes injection one-shot, so a repeated context-available event writes no
   * fields twice. Because this is cast to TicketActivity, any other subclass fails here with
   * ClassCastException.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((TicketActivityInjector) generatedComponent()).inject((TicketActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  HiltTicketActivity() {
    registerContextListener();
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  /**
   * Returns the generated component used to inject dependencies into the activity.
   */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Double-checked locking: the volatile read skips the lock once the manager exists, and the
   * re-check under the lock keeps two threads from both calling createComponentManager.
   */
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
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
    // Wraps the superclass factory, which still creates any view model the component does not
    // provide.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
