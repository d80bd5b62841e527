package com.priravik.feature.about.ui;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.edge.LocalizedActivity;

/** Base activity that injects {@link AboutActivity} once its context becomes available. */
public abstract class AboutActivityBase extends LocalizedActivity implements GeneratedComponentManagerHolder {
  private final Object componentLock = new Object();

  private volatile ActivityComponentManager componentManager;

  private boolean injected;

  private SavedStateHandleHolder retainedComponentManager;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /** Creates the component manager; subclasses may override it. */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /** Lazily creates the component manager with double-checked locking. */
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

  private void registerInjectionListener() {
    // Registered from the constructor so it is in place before any context arrives. Every callback
    // goes through inject(), which acts only once.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  /** Sets up the retained holder with the view model creation extras when it needs them. */
  private void ensureRetainedComponent() {
    // Only when the application is a GeneratedComponentManager. Otherwise the field stays null and onDestroy skips
    // it.
    if (getApplication() instanceof GeneratedComponentManager) {
      retainedComponentManager = componentManager().getSavedStateHandleHolder();
      if (retainedComponentManager.isInvalid()) {
        retainedComponentManager.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a repeated or re-entrant call does nothing.
      injected = true;
      ((AboutActivityInjector) generatedComponent()).inject((AboutActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  AboutActivityBase() {
    injected = false;

    registerInjectionListener();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ensureRetainedComponent();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when the application is not a GeneratedComponentManager, since ensureRetainedComponent then never assigns
    // it.
    if (retainedComponentManager != null) {
      retainedComponentManager.clear();
    }
  }
}
