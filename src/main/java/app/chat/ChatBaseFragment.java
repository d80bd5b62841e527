package app.chat;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/** Base fragment that injects {@link ChatFragment} when it is attached. */
public abstract class ChatBaseFragment extends Fragment implements GeneratedComponentManagerHolder {
  private final Object componentLock = new Object();

  private boolean hasHostContext;

  private boolean injected;

  private volatile FragmentComponentManager componentManager;

  /** Context wrapped by the component manager, returned from {@link #getContext()}. */
  private ContextWrapper contextWrapper;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /** Creates the component manager; subclasses may override it. */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Lazily creates the component manager with double-checked locking. */
  public final FragmentComponentManager componentManager() {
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
   * Runs its body once. Later calls keep the first wrapper and flag, so a second host activity
   * would never get its own wrapper.
   */
  private void initializeContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHostContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Once hasHostContext has been set, the wrapper is returned even while super.getContext() is
    // null.
    if (super.getContext() == null && !hasHostContext) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so the other onAttach overload and re-entrant calls do nothing.
      injected = true;
      ((ChatFragmentInjector) generatedComponent()).inject((ChatFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  ChatBaseFragment() {
    injected = false;
  }

  @Override
  public void onAttach(Context context) {
    // Both onAttach overloads initialize and inject; the injected flag limits the work to one run.
    super.onAttach(context);
    initializeContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater get the context from FragmentComponentManager.c instead of the original
    // one.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /** Rejects re-attaching this fragment to a different activity. */
  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Checked before initializeContext, so on the first attach the wrapper is still null and the
    // check passes.
    Preconditions.checkState(
          contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper)
                == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    initializeContext();
    inject();
  }
}
