package com.priravik.priravik.feature.main;

import Wc.h_2;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/** Hilt base of {@link MainActivityV2}: owns the activity component and injects its members. */
public abstract class HiltMainActivity extends BaseActivity2 implements Zc.c_2 {
  private volatile Wc.a_2 componentManager;
  private final Object componentManagerLock = new Object();
  private h_2 savedStateHandleHolder;
  private boolean injected = false;

  HiltMainActivity() {
    super();
    // Registering in the constructor runs injection inside super.onCreate, before any subclass
    // onCreate code.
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
    // Only when the application implements Zc.b_2; otherwise the holder stays null and onDestroy
    // skips it.
    if (getApplication() instanceof Zc.b_2) {
      savedStateHandleHolder = getComponentManager().b();
      if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected void injectOnce() {
    // Repeat context-available callbacks are ignored, so fields are injected once per instance.
    if (!injected) {
      injected = true;
      ((MainActivityInjector) Y()).injectMainActivity((MainActivityV2) Zc.e_2.a(this));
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

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, so members are already injected here.
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }

  // Lazily creates the component manager using double-checked locking.
  public final Wc.a_2 getComponentManager() {
    // The volatile field plus the second check under the lock mean one manager is created, even
    // with concurrent callers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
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
}
