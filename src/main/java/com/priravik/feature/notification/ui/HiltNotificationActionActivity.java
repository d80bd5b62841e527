package com.priravik.feature.notification.ui;

import Wc.h_2;

import Zc.c_2;
import Zc.e_2;

import d.b_2;

import app.edge.LocalizedActivity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for NotificationActionActivity. It injects fields once and owns the saved-state
 * handle holder for the activity's lifetime.
 */
public abstract class HiltNotificationActionActivity extends LocalizedActivity implements c_2 {
  private volatile Wc.a_2 componentManager;

  private final Object componentLock = new Object();

  private h_2 savedStateHandleHolder;

  private boolean injected = false;

  /**
   * The listener is registered in the constructor, so injection happens during super.onCreate,
   * before initSavedStateHandles and subclass code.
   */
  HiltNotificationActionActivity() {
    setupOnContextAvailableListener();
  }

  private void setupOnContextAvailableListener() {
    addOnContextAvailableListener(new b_2() {
      @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandles() {
    // The holder is set up only when the application implements Zc.b_2. Otherwise it stays null
    // and onDestroy skips it.
    if (getApplication() instanceof Zc.b_2) {
      savedStateHandleHolder = getComponentManager().b();
      if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  /**
   * Double-checked locking on a volatile field, so createComponentManager runs once.
   */
  public final Wc.a_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected Wc.a_2 createComponentManager() {
    return new Wc.a_2(this);
  }

  /**
   * The flag is set before the injector call, so repeated calls inject only once.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((NotificationActionActivityInjector) Y()).injectActivity((NotificationActionActivity) e_2.a(this));
    }
  }

  @Override
  public final Object Y() {
    return getComponentManager().Y();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return Vc.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   initSavedStateHandles();
  }

  @CallSuper
  @Override protected void onDestroy() {
    super.onDestroy();
    // Null when the application check in initSavedStateHandles failed.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }
}
