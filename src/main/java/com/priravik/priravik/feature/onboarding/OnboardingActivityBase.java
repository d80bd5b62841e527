/*
 * Sets up an activity base that gets its dependency component, view model factory and saved-state
 * holder from Hilt, and injects OnboardingActivity's members once. A context listener registered
 * in the constructor calls injectActivity, which casts the component from componentManager to
 * OnboardingInjector. componentManager creates a single ActivityComponentManager lazily under a
 * lock, and injection, generatedComponent and the saved-state setup in onCreate all reuse it.
 * onDestroy clears the holder fetched in onCreate.
 */
package com.priravik.priravik.feature.onboarding;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class OnboardingActivityBase extends BaseActivity2 implements GeneratedComponentManagerHolder {
  private final Object componentLock = new Object();
  /**
   * Volatile so threads reading it outside the lock see a fully built manager once it is assigned.
   */
  private volatile ActivityComponentManager componentManager;
  private SavedStateHandleHolder savedStateHolder;
  private boolean injected = false;

  OnboardingActivityBase() {
    // The listener must be registered in the constructor, before a context is attached, so
    // injection runs as soon as the context becomes available.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {


        injectActivity();
      }
    });
  }

  private void initSavedStateHandle() {
    // Only a GeneratedComponentManager supplies a holder. Otherwise savedStateHolder stays
    // null and onDestroy skips clearing it.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHolder = componentManager().getSavedStateHandleHolder();
      // An invalid holder gets this activity's default view model creation extras before view
      // models use it.
      if (savedStateHolder.isInvalid()) {
        savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  // Injects the activity's dependencies once.
  protected void injectActivity() {
    if (!injected) {
      // Set before injecting so a second context callback does nothing; the cast assumes this
      // instance is an OnboardingActivity.
      injected = true;
      OnboardingActivity onboardingActivity = ((OnboardingActivity) UnsafeCasts.unsafeCast(this));
      ((OnboardingInjector) generatedComponent()).inject(onboardingActivity);

    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }


  protected ActivityComponentManager createComponentManager() {
    // Overridable by subclasses to supply a different manager; componentManager calls it at most
    // once per instance.
    return new ActivityComponentManager(this);
  }

  /**
   * Lazily creates the component manager, guarded by double-checked locking.
   */
  public final ActivityComponentManager componentManager() {
    // The first check skips locking once the manager is set; the second check inside the lock
    // keeps racing threads from building two managers.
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
    // Wraps the superclass factory so Hilt-known view models are created through the component,
    // with the superclass factory as the fallback.
    return DefaultViewModelFactories
        .getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Called after super.onCreate so the holder is set up once the base activity has been created.
    initSavedStateHandle();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHolder != null) {
      savedStateHolder.clear();
    }
  }
}
