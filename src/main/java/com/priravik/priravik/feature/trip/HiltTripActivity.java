/*
 * Connects TripActivity to dependency injection. The constructor registers a context-available
 * listener that calls inject. inject casts the activity component to TripActivityInjector and
 * populates TripActivity's fields once. The component manager is built on first use and then
 * reused. After super.onCreate, injectIfNeeded seeds the manager's SavedStateHandleHolder with
 * view-model creation extras, and onDestroy clears it.
 */
package com.priravik.priravik.feature.trip;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/**
 * Base activity that integrates TripActivity with Hilt.
 */
public abstract class HiltTripActivity extends BaseActivity2 implements dagger.hilt.internal.GeneratedComponentManagerHolder {

  /**
   * Stays null unless onCreate ran with a GeneratedComponentManager application; onDestroy skips releasing it in that
   * case.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Called from the constructor so the listener exists before the activity's context is first made
   * available.
   */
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
   * The holder is fetched only when the application implements GeneratedComponentManager. An
   * invalid holder receives this activity's default creation extras, and a valid one is left as it
   * is.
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
   * this must be a TripActivity or the cast throws ClassCastException. After the first success the
   * injected flag turns later calls into no-ops.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((TripActivityInjector) generatedComponent()).inject((TripActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  HiltTripActivity() {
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
   * Creates the manager once. The volatile field is read without locking, and the second null
   * check under componentManagerLock keeps a racing thread from building a duplicate.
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
