package app.ordermap;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import androidx.fragment.app.Fragment;

/**
 * Base class for OrderMapFragment. It builds the fragment's context wrapper and injects the
 * fragment's fields once it is attached.
 */
public abstract class OrderMapBaseFragment extends Fragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  private boolean contextInjected;

  private volatile FragmentComponentManager _componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can extend it.
   */
  OrderMapBaseFragment() {
  }

  /**
   * Runs its body only while componentContext is null. Later calls keep the first wrapper and the
   * first contextInjected value.
   */
  private void injectIfNecessary() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null, as a plain fragment would, when there is no host context and contextInjected
    // was never set. It does not build a wrapper from nothing.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    injectIfNecessary();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    injectIfNecessary();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // The inflater is cloned with the context from FragmentComponentManager.createContextWrapper, so views inflated for this fragment do not
    // get the plain host context.
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  /**
   * Double-checked locking on a volatile field, so createComponentManager runs once even with
   * concurrent callers.
   */
  public final FragmentComponentManager componentManager() {
    if (_componentManager == null) {
      synchronized (componentLock) {
        if (_componentManager == null) {
          _componentManager = createComponentManager();
        }
      }
    }
    return _componentManager;
  }

  /**
   * Hook for the map screen's views, run once its binding is inflated. The base has none of its
   * own; OrderMapFragment sets up its buttons, label and panel here.
   */
  protected void setupMapViews() {
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * The flag is set before the injector call, so a second onAttach (Context or Activity overload)
   * does not inject again.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((OrderMapFragmentInjector) generatedComponent()).injectOrderMapFragment((OrderMapFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Holds on the first attach, when there is no wrapper yet. On a later attach it holds only if
    // FragmentComponentManager.findActivity of the existing wrapper is this same activity.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNecessary();
    inject();
  }
}
