package com.priravik.priravik.feature.profile;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/**
 * Injects the ProfileActivity subclass once, when a context first becomes available. The cast in
 * injectOnce fails for any other subclass.
 */
public abstract class ProfileHiltActivity extends BaseActivity2 implements Zc.c_2 {

  /**
   * Volatile so the double-checked read in getComponentManager sees a fully built manager.
   */
  private volatile Wc.a_2 componentManager;

  private final Object componentLock = new Object();

  /** Saved state holder, released in onDestroy. */
  private Wc.h_2 savedStateHandleHolder;

  /** Attaches a listener to inject the activity when a context is available. */
  private void registerContextListener() {
    // Registered from the constructor so injection runs inside super.onCreate, before subclass
    // onCreate code reads injected fields.
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void a(Context context) {
        injectOnce();
      }
    });
  }

  /** Hands the default creation extras to the saved state holder when it needs them. */
  private void setupSavedState() {
    // When the application is not a Zc.b_2, savedStateHandleHolder stays null, and onDestroy
    // checks for that.
    if (getApplication() instanceof Zc.b_2) {
      savedStateHandleHolder = getComponentManager().b();
      if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  /** This method is used to inject the activity. It is idempotent and can be called multiple times. */
  protected void injectOnce() {
    if (!injected) {
      // The flag is set before injecting, so a nested or repeated call does nothing.
      injected = true;
      ProfileActivityInjector injector = (ProfileActivityInjector) Y();
      injector.injectActivity((ProfileActivity) Zc.e_2.a(this));
    }
  }

  private boolean injected = false;

  ProfileHiltActivity() {
    registerContextListener();
  }

  /** Returns the activity component. */
  @Override
  public final Object Y() {
    return getComponentManager().Y();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory baseFactory = super.getDefaultViewModelProviderFactory();
    // Wrap the default factory.
    return Vc.a_2.a(this, baseFactory);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setupSavedState();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Null when setupSavedState skipped the holder, or when onCreate never ran.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }

  /** Returns the component manager for this activity. */
  public final Wc.a_2 getComponentManager() {
    // Double-checked locking, so the manager is created at most once even when several threads
    // call this.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the component manager; subclasses may supply their own. */
  protected Wc.a_2 createComponentManager() {
    // Called at most once per activity, under componentLock. An override must not call
    // getComponentManager.
    return new Wc.a_2(this);
  }
}
