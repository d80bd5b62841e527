package com.priravik.priravik.feature.biometrics;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/**
 * Base for {@link BiometricLoginActivity}: owns its component manager and injects it once its context is available.
 */
public abstract class BiometricLoginHiltActivity
extends BaseActivity2
implements Zc.c_2 {
  /**
   * Volatile plus componentLock gives the double-checked lazy creation in getComponentManager.
   */
  private volatile Wc.a_2 componentManager;

  private final Object componentLock = new Object();

  private Wc.h_2 componentHolder;

  private boolean injected = false; 

  BiometricLoginHiltActivity() {
    super();
    // Registered in the constructor so the listener is in place before the context is available;
    // it triggers injectActivity.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new d.b_2() {
          @Override
          public void a(Context context) {
            injectActivity();
          }
        });
  }

  private void injectOnCreate() {
    if (getApplication() instanceof Zc.b_2) {
      Wc.h_2 holder =
          getComponentManager().b();
      this.componentHolder = holder;
      if (holder.b()) {
        holder.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected void injectActivity() {
    if (!injected) {
      // Set before the component call; if the call throws, the activity stays marked and injection
      // is not retried.
      injected = true;
      BiometricLoginActivityComponent component = (BiometricLoginActivityComponent) Y();
      component.injectActivity((BiometricLoginActivity) Zc.e_2.a(this));
    }
  }

  @Override
  public final Object Y() {
    return getComponentManager().Y();
  }

  protected Wc.a_2 createComponentManager() {
    return new Wc.a_2(this);
  }

  public final Wc.a_2 getComponentManager() {
    // The unsynchronized first check skips the lock once the manager exists; the second check
    // stops two threads from each creating one.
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
    return Vc.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate; a holder is kept only when the application is a Zc.b_2.
    injectOnCreate();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Read into a local once, so the null check and the call use the same reference.
    Wc.h_2 componentHolder = this.componentHolder;
    if (componentHolder != null) {
      componentHolder.a();
    }
  }
}
