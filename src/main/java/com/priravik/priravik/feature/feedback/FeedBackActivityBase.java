/*
 * Wires Hilt field injection into FeedBackActivity. The constructor registers a context-available
 * listener that calls inject(), which casts the activity component to FeedBackActivityInjector and
 * injects this instance. onCreate then takes the component manager's SavedStateHandleHolder, and
 * onDestroy clears it. componentManager() lazily builds the one manager that injection,
 * generatedComponent() and the saved-state step all share.
 */
package com.priravik.priravik.feature.feedback;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class FeedBackActivityBase extends BaseActivity2 implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHolder;

  /**
   * Set before the injector runs, so any later call to inject() returns without injecting a second
   * time.
   */
  private boolean injected = false;

  /**
   * Volatile so that a thread reading it outside the lock in componentManager() sees the fully
   * built manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  FeedBackActivityBase() {
    super();
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void injectIfNeeded() {
    // savedStateHolder stays null unless the application is a GeneratedComponentManager. The null check in onDestroy
    // depends on this.
    if(getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      savedStateHolder = componentManager().getSavedStateHandleHolder();
      // An invalid holder is given this activity's default ViewModel creation extras before
      // anything reads from it.
      if (savedStateHolder.isInvalid()) {
        savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      FeedBackActivityInjector injector = (FeedBackActivityInjector) generatedComponent();
      FeedBackActivity unsafeActivity = (FeedBackActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      injector.inject(unsafeActivity);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Super's factory is passed as the delegate, so view models that the Hilt factory does not
    // build still come from the default factory.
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
    if(savedStateHolder != null) {
      savedStateHolder.clear();
    }
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    if (componentManager == null) {
      // Double-checked locking: createComponentManager() runs only while the field is still null,
      // and once the field is set every call skips the lock.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates a new component manager.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }
}
