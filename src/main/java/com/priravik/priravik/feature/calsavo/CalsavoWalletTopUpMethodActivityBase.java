/*
 * Sets up Hilt injection for the wallet top-up-method activity. A context-available listener
 * registered by the constructor calls injectActivity, which takes the component from the lazily
 * created ActivityComponentManager and injects through TopUpMethodActivityInjector, only the first
 * time. After the superclass's onCreate, the SavedStateHandleHolder is fetched and given default
 * creation extras when invalid. onDestroy clears it, and the default ViewModel factory is wrapped
 * by Hilt's activity factory.
 */
package com.priravik.priravik.feature.calsavo;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/**
 * Base class for CalsavoWalletTopUpMethodActivity. It supplies a Hilt component and injects fields
 * once a context is available.
 */
public abstract class CalsavoWalletTopUpMethodActivityBase extends BaseActivity2 implements GeneratedComponentManagerHolder {
  private final Object componentLock = new Object();

  /**
   * Volatile, so any thread reading a non-null manager sees a completely constructed one.
   */
  private volatile ActivityComponentManager componentManager;

  // Will be set in onCreate.
  private SavedStateHandleHolder viewModelHolder;

  private boolean injected = false;

  CalsavoWalletTopUpMethodActivityBase() {
    // Registered during construction so that the listener exists before the activity's context
    // becomes available.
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

  private void prepareViewModelExtras() {
    // Only when the application holds a generated component; otherwise viewModelHolder stays null
    // and onDestroy skips clearing it.
    if (getApplication() instanceof GeneratedComponentManager) {
      viewModelHolder = componentManager().getSavedStateHandleHolder();
      // Extras go only into an invalid holder, so a holder that is already valid keeps its current
      // extras.
      if (viewModelHolder.isInvalid()) {
        viewModelHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected void injectActivity() {
    if (!injected) {
      // Flipped before injecting, so a repeated context callback does not inject a second time.
      injected = true;
      ((TopUpMethodActivityInjector) generatedComponent())
          .injectTopUpMethodActivity(UnsafeCasts.<CalsavoWalletTopUpMethodActivity>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    prepareViewModelExtras();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (viewModelHolder != null) {
      viewModelHolder.clear();
    }
  }

  public final ActivityComponentManager componentManager() {
    // The unlocked check is the fast path once the manager exists; the locked recheck keeps racing
    // threads from building two managers.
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
   * Invoked by componentManager only while no manager is stored; protected so that a subclass can
   * return a different one.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }
}
