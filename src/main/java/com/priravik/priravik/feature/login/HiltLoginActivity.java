/*
 * Supplies the Hilt activity component for LoginActivity and injects its members. The constructor
 * registers a context-available listener that calls injectOnce. injectOnce reaches the component
 * through generatedComponent, and componentManager builds the manager lazily under a lock.
 * onCreate takes the SavedStateHandleHolder from that manager and gives it creation extras when it
 * is invalid, and onDestroy clears it. getDefaultViewModelProviderFactory routes view-model
 * creation through Hilt's activity factory.
 */
package com.priravik.priravik.feature.login;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/** Hilt base of {@link LoginActivity}: owns the activity component and injects its members. */
public abstract class HiltLoginActivity extends BaseActivity2 implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so that the unlocked first read in componentManager sees a fully built manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  private SavedStateHandleHolder savedStateHandleHolder;
  /**
   * Keeps injectOnce to a single injection even if the context callback fires more than once.
   */
  private boolean injected = false;

  HiltLoginActivity() {
    super();
    // Registered in the constructor so that the listener is in place before the context becomes
    // available.
    registerInjectListener();
  }

  // Injects members as soon as the activity context becomes available.
  private void registerInjectListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectOnce();
          }
        });
  }

  private void injectIfNeeded() {
    // Only when the application implements GeneratedComponentManager; otherwise the holder stays null and onDestroy
    // skips it.
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      // componentManager() creates the manager here if nothing has asked for it yet.
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // Only an invalid holder gets new extras; a valid holder keeps the extras it already has.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected void injectOnce() {
    if (!injected) {
      // Set before the call, so a second callback returns without injecting again.
      injected = true;

      ((LoginActivityInjector) generatedComponent()).injectLoginActivity((LoginActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory in, so Hilt's activity factory wraps it instead of replacing
    // it outright.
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
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  // Lazily creates the component manager using double-checked locking.
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // The first check skips the lock once the manager exists. The second check, inside the lock,
    // stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    // Protected so a subclass can supply another manager. It runs at most once, under
    // componentManagerLock.
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }
}
