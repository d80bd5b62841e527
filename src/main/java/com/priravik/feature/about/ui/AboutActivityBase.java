package com.priravik.feature.about.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.edge.LocalizedActivity;

/** Base activity that injects {@link AboutActivity} once its context becomes available. */
public abstract class AboutActivityBase extends LocalizedActivity implements Zc.c_2 {
  private final Object componentLock = new Object();

  private volatile Wc.a_2 componentManager;

  private boolean injected;

  private Wc.h_2 retainedComponentManager;

  @Override
  public final Object Y() {
    return componentManager().Y();
  }

  /** Creates the component manager; subclasses may override it. */
  protected Wc.a_2 createComponentManager() {
    return new Wc.a_2(this);
  }

  /** Lazily creates the component manager with double-checked locking. */
  public final Wc.a_2 componentManager() {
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
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  /** Sets up the retained holder with the view model creation extras when it needs them. */
  private void ensureRetainedComponent() {
    // Only when the application is a Zc.b_2. Otherwise the field stays null and onDestroy skips
    // it.
    if (getApplication() instanceof Zc.b_2) {
      retainedComponentManager = componentManager().b();
      if (retainedComponentManager.b()) {
        retainedComponentManager.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a repeated or re-entrant call does nothing.
      injected = true;
      ((AboutActivityInjector) Y()).inject((AboutActivity) Zc.e_2.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return Vc.a_2.a(this, super.getDefaultViewModelProviderFactory());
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
    // Null when the application is not a Zc.b_2, since ensureRetainedComponent then never assigns
    // it.
    if (retainedComponentManager != null) {
      retainedComponentManager.a();
    }
  }
}
