/*
 * Base activity that wires Hilt injection into ReviewTripActivity. A context-available listener
 * registered in the constructor calls injectOnce. injectOnce takes the component from the lazily
 * built ActivityComponentManager, casts it to ReviewTripActivityInjector and injects the activity.
 * onCreate binds the manager's SavedStateHandleHolder, giving it default view-model creation
 * extras when invalid, and onDestroy clears that holder. The view-model factory is the superclass
 * factory wrapped by Hilt's activity factory.
 */
package com.priravik.priravik.feature.trip.review;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class Hilt_ReviewTripActivity extends BaseActivity2 implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Saved-state holder for Hilt view models, assigned in initComponentState from componentManager.
   */
  private SavedStateHandleHolder componentManagerRetained;

  /**
   * Volatile so a thread passing the unlocked check in componentManager sees a fully constructed
   * manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Keeps injectOnce to a single injection even if the context-available callback fires again.
   */
  private boolean injected = false;

  Hilt_ReviewTripActivity() {
    super();
    // Done in the constructor so injection is hooked to the first context-available callback.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectOnce();
      }
    });
  }

  private void initComponentState() {
    // Only applications implementing GeneratedComponentManager get retained state; otherwise componentManagerRetained
    // stays null and onDestroy skips it.
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      componentManagerRetained = componentManager().getSavedStateHandleHolder();
      if (componentManagerRetained.isInvalid()) {
        componentManagerRetained.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  /**
   * Injects the hilt components into this Activity once. This class uses
   * {@link #getComponentManager} methods to obtain the injection.
   */
  protected void injectOnce() {
    if (!injected) {
      // Flipped before injecting, so a nested injectOnce call during inject returns without
      // injecting again.
      injected = true;
      ReviewTripActivityInjector injector = (ReviewTripActivityInjector) generatedComponent();
      ReviewTripActivity unsafeActivity = dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      injector.inject(unsafeActivity);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        /* activity = */ this,
        /* delegateFactory = */ super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initComponentState();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when onCreate never ran or the application is not a GeneratedComponentManager.
    if (componentManagerRetained != null) {
      componentManagerRetained.clear();
    }
  }

  /**
   * Creates the component manager used by {@link #getComponentManager}.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Double-checked locking: the first read avoids the lock once the manager exists, and the
    // second read inside componentLock keeps concurrent callers from creating two managers.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
