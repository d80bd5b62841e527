package com.priravik.priravik.feature.ticket;

import Wc.h_2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/**
 * Base activity that integrates TicketActivity with Hilt.
 */
public abstract class HiltTicketActivity extends BaseActivity2 implements Zc.c_2 {

  /**
   * Stays null unless onCreate ran with a Zc.b_2 application, which is why onDestroy checks for
   * null before releasing it.
   */
  private h_2 savedStateHandleHolder;

  private void registerContextListener() {
    // Registered in the constructor so injection runs when the context becomes available during
    // super.onCreate, before subclass code reads injected fields.
    addOnContextAvailableListener(
        new d.b_2() {
          @Override
          public void a(Context context) {
            inject();
          }
        });
  }

  private void injectIfNeeded() {
    if (getApplication() instanceof Zc.b_2) {
      savedStateHandleHolder = componentManager().b();
      if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected void inject() {
    // The flag makes repeat calls no-ops, so fields are injected at most once per instance.
    if (!injected) {
      injected = true;
      ((TicketActivityInjector) Y()).inject((TicketActivity) Zc.e_2.a(this));
    }
  }

  /**
   * volatile is needed for the double-checked locking in componentManager(); without it another
   * thread could see a partly built manager.
   */
  private volatile Wc.a_2 componentManager;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  HiltTicketActivity() {
    registerContextListener();
  }

  protected Wc.a_2 createComponentManager() {
    return new Wc.a_2(this);
  }

  /**
   * Returns the generated component used to inject dependencies into the activity.
   */
  @Override
  public final Object Y() {
    return componentManager().Y();
  }

  public final Wc.a_2 componentManager() {
    // Created lazily and at most once, under the lock; later calls return it without locking.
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
    // Wraps the default factory instead of replacing it.
    return Vc.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // By now super.onCreate has fired the context listener, so inject has already run.
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }
}
